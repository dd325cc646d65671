package br.com.calnolio.selvetix.config.helper

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import java.io.IOException

/**
 * Helper class for retrieving resources from an external package
 *
 * @property context Application context
 * @property externalPackageName Name of the external package containing resources
 * @property externalResources Resources object from the external package
 */
class ExternalResourcesHelper(
    private val context: Context,
    private val externalPackageName: String,
    private val externalResources: Resources
) {
    /**
     * Retrieves a boolean resource from the external package or internal resources
     *
     * @param resourceName Name of the resource to retrieve
     * @return Boolean value of the resource
     * @throws Resources.NotFoundException if the resource cannot be found
     */
    fun getBooleanResource(resourceName: String): Boolean {
        // getIdentifier returns 0 when the qualified name is absent. getBoolean(0) then throws
        // NotFoundException, and that exception is what triggers the local fallback. Every getter
        // in this class follows the same two-step pattern.
        val externalResourceId = externalResources.getIdentifier(
            "$externalPackageName:bool/$resourceName", "bool", null
        )

        return try {
            externalResources.getBoolean(externalResourceId)
        } catch (e: Resources.NotFoundException) {
            // The fallback looks in the calling app's own resources. If the name is missing there
            // too, getIdentifier returns 0 again and NotFoundException escapes to the caller.
            val resourceId = context.resources.getIdentifier(
                "bool/$resourceName", "bool", context.packageName
            )
            context.resources.getBoolean(resourceId)
        }
    }

    /**
     * Retrieves a color resource from the external package or internal resources
     *
     * @param resourceName Name of the resource to retrieve
     * @return Color integer value
     */
    fun getColorResource(resourceName: String): Int {
        val externalResourceId = externalResources.getIdentifier(
            "$externalPackageName:color/$resourceName", "color", null
        )

        return try {
            // A null theme is passed, so the color is read without resolving theme attributes.
            externalResources.getColor(externalResourceId, null)
        } catch (e: Resources.NotFoundException) {
            val resourceId = context.resources.getIdentifier(
                "color/$resourceName", "color", context.packageName
            )
            context.resources.getColor(resourceId, null)
        }
    }

    /**
     * Retrieves a dimension resource from the external package or internal resources
     *
     * @param resourceName Name of the resource to retrieve
     * @return Dimension value in pixels
     */
    fun getDimensionResource(resourceName: String): Float {
        val externalResourceId = externalResources.getIdentifier(
            "$externalPackageName:dimen/$resourceName", "dimen", null
        )

        return try {
            externalResources.getDimension(externalResourceId)
        } catch (e: Resources.NotFoundException) {
            val resourceId = context.resources.getIdentifier(
                "dimen/$resourceName", "dimen", context.packageName
            )
            context.resources.getDimension(resourceId)
        }
    }

    /**
     * Retrieves a drawable resource from the external package or internal resources
     *
     * @param resourceName Name of the resource to retrieve
     * @return Drawable object
     */
    fun getDrawableResource(resourceName: String): Drawable {
        val externalResourceId = externalResources.getIdentifier(
            "$externalPackageName:drawable/$resourceName", "drawable", null
        )

        return try {
            // As with colors, the drawable is loaded with a null theme.
            externalResources.getDrawable(externalResourceId, null)
        } catch (e: Resources.NotFoundException) {
            val resourceId = context.resources.getIdentifier(
                "drawable/$resourceName", "drawable", context.packageName
            )
            context.resources.getDrawable(resourceId, null)
        }
    }

    /**
     * Retrieves an integer resource from the external package or internal resources
     *
     * @param resourceName Name of the resource to retrieve
     * @return Integer value
     */
    fun getIntResource(resourceName: String): Int {
        val externalResourceId = externalResources.getIdentifier(
            "$externalPackageName:integer/$resourceName", "integer", null
        )

        return try {
            externalResources.getInteger(externalResourceId)
        } catch (e: Resources.NotFoundException) {
            val resourceId = context.resources.getIdentifier(
                "integer/$resourceName", "integer", context.packageName
            )
            context.resources.getInteger(resourceId)
        }
    }

    /**
     * Retrieves a JSON resource from the external package or internal resources
     *
     * @param resourceName Name of the resource to retrieve
     * @return JSON string from the resource
     * @throws Resources.NotFoundException if the resource cannot be found
     */
    @Throws(IOException::class)
    fun getJsonResource(resourceName: String): String {
        val externalResourceId = externalResources.getIdentifier(
            "$externalPackageName:raw/$resourceName", "raw", null
        )
        // Only NotFoundException switches to the fallback. An IOException raised while reading
        // propagates unchanged, as the @Throws declares.
        return try {
            // use closes the stream even if readText throws. The whole raw resource is read into
            // memory as one string.
            externalResources.openRawResource(externalResourceId).bufferedReader().use {
                it.readText()
            }
        } catch (e: Resources.NotFoundException) {
            // This fallback uses the bare "type/name" form, like the other getters, and
            // searches this app's resources.
            val resourceId = context.resources.getIdentifier(
                "raw/$resourceName", "raw", context.packageName
            )
            return context.resources.openRawResource(resourceId).bufferedReader().use {
                it.readText()
            }
        }
    }

    /**
     * Retrieves a string resource from the external package or internal resources
     *
     * @param resourceName Name of the resource to retrieve
     * @return String value of the resource
     */
    fun getStringResource(resourceName: String): String {
        val externalResourceId = externalResources.getIdentifier(
            "$externalPackageName:string/$resourceName", "string", null
        )

        return try {
            externalResources.getString(externalResourceId)
        } catch (e: Resources.NotFoundException) {
            val resourceId = context.resources.getIdentifier(
                "string/$resourceName", "string", context.packageName
            )
            context.resources.getString(resourceId)
        }
    }
}
