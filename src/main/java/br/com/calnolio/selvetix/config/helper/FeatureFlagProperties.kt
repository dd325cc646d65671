/*
 * Reads boolean, integer and string values by key, first from the resources of the
 * Constants.CONFIG_APP package, then from this app's own resources when that lookup throws
 * NotFoundException. The config Resources is resolved lazily on first read and kept; if that
 * package isn't installed, this app's Resources stands in. A key missing in both places throws
 * NotFoundException to the caller.
 */
package br.com.calnolio.selvetix.config.helper

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources

class FeatureFlagProperties(
    private val context: Context
) {
    private val resources: Resources by lazy { getConfigAppResources() }


    private fun getConfigAppResources(): Resources {
        return try {
            context.packageManager.getResourcesForApplication(Constants.CONFIG_APP)
        } catch (e: PackageManager.NameNotFoundException) {
            context.resources
        }
    }

    fun getBoolean(key: String): Boolean {
        // An unknown key makes getIdentifier return 0, and reading id 0 throws NotFoundException,
        // which routes control to the local lookup below.
        val externalResourceId = resources.getIdentifier(
            "${Constants.CONFIG_APP}:bool/$key", "bool", null
        )

        return try {
            resources.getBoolean(externalResourceId)
        } catch (e: Resources.NotFoundException) {
            val resourceId = context.resources.getIdentifier(
                "bool/$key", "bool", context.packageName
            )
            context.resources.getBoolean(resourceId)
        }
    }

    fun getInt(key: String): Int {
        val externalResourceId = resources.getIdentifier(
            "${Constants.CONFIG_APP}:integer/$key", "integer", null
        )

        return try {
            resources.getInteger(externalResourceId)
        } catch (e: Resources.NotFoundException) {
            val resourceId = context.resources.getIdentifier(
                "integer/$key", "integer", context.packageName
            )
            context.resources.getInteger(resourceId)
        }
    }

    fun getString(key: String): String {
        val externalResourceId = resources.getIdentifier(
            "${Constants.CONFIG_APP}:string/$key", "string", null
        )
        return try {
            resources.getString(externalResourceId)
        } catch (e: Resources.NotFoundException) {
            // The fallback uses the bare "type/name" form and searches this app's package, as in
            // getBoolean and getInt.
            val resourceId = context.resources.getIdentifier(
                "string/$key", "string", context.packageName
            )
            context.resources.getString(resourceId)
        }
    }
}
