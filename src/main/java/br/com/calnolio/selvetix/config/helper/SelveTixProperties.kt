package br.com.calnolio.selvetix.config.helper

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import java.io.IOException
import org.slf4j.LoggerFactory

/**
 * Base class for handling SelveTix properties from the config app's resources
 * Provides methods to access various types of resources from the config app
 *
 * @property context The Android application context
 */
open class SelveTixProperties(private val context: Context) {
    /**
     * Lazy initialization of configuration app resources
     * @return Resources object from the configuration app
     */
    val resources: Resources by lazy { getConfigAppResources() }
    /**
     * Lazy initialization of ExternalResourcesHelper
     * @return ExternalResourcesHelper instance for managing external resources
     */
    private val resourcesHelper: ExternalResourcesHelper by lazy {
        // Creating the helper on first access also forces the lazy resources lookup above.
        ExternalResourcesHelper(context, Constants.CONFIG_APP, resources)
    }
    /**
     * Retrieves the configuration application's resources
     * @return Resources object from the configuration app, defaults to app resources if not found
     */
    private fun getConfigAppResources(): Resources {
        // If the config app is missing, both lookup steps in the helper search this app's own
        // resources.
        return try {
            context.packageManager.getResourcesForApplication(Constants.CONFIG_APP)
        } catch (e: PackageManager.NameNotFoundException) {
            context.resources
        }
    }
    /**
     * Retrieves a boolean resource from the configuration app
     * @param resourceName Name of the boolean resource
     * @return Boolean value of the resource
     */
    fun getBooleanResource(resourceName: String): Boolean {
        return resourcesHelper.getBooleanResource(resourceName)
    }
    /**
     * Retrieves a color resource from the configuration app
     * @param resourceName Name of the color resource
     * @return Integer color value
     */
    fun getColorResource(resourceName: String): Int {
        return resourcesHelper.getColorResource(resourceName)
    }
    /**
     * Retrieves a dimension resource from the configuration app
     * @param resourceName Name of the dimension resource
     * @return Float value representing the dimension in pixels
     */
    fun getDimensionResource(resourceName: String): Float {
        return resourcesHelper.getDimensionResource(resourceName)
    }
    /**
     * Retrieves a drawable resource from the configuration app
     * @param resourceName Name of the drawable resource
     * @return Drawable object
     */
    fun getDrawableResource(resourceName: String): Drawable {
        return resourcesHelper.getDrawableResource(resourceName)
    }

    /**
     * Retrieves a resource that matches the type of the provided default value.
     * A Boolean, Int or String resource is loaded depending on the type of [defaultValue];
     * any other type is logged as unsupported.
     *
     * @param T The expected type of the resource value (Boolean, Int or String).
     * @param flag The unique identifier for the resource.
     * @param defaultValue The default value used to determine the resource type.
     * @return The resource value cast to type [T], or `null` if the type is unsupported or an error occurs.
     */
    @Deprecated("This function is unstable and may throw ClassCastException if types mismatch.")
    fun <T> getFeatureFlagDefaultResource(flag: String, defaultValue: T): T? {
        // defaultValue only chooses the resource type and is never returned itself. For example,
        // passing false reads the bool named flag. A null defaultValue matches no branch and
        // yields null.
        return try {
            // The casts are unchecked because T is erased, so T is not verified here. A
            // ClassCastException can surface at the call site, outside this try.
            when (defaultValue) {
                is Boolean -> getBooleanResource(flag) as T?
                is Int -> getIntResource(flag) as T?
                is String -> getStringResource(flag) as T?
                else -> {
                    logger.error("Requested type is not supported. Only Boolean, Int and String are supported. Returning null")
                    null
                }
            }
        } catch (e: Exception) {
            // A name missing from both config and local resources arrives here as
            // NotFoundException and becomes null.
            logger.error("Error to convert type, returning null", e)
            null
        }
    }


    /**
     * Retrieves an integer resource from the configuration app
     * @param resourceName Name of the integer resource
     * @return Integer value of the resource
     */
    fun getIntResource(resourceName: String): Int {
        return resourcesHelper.getIntResource(resourceName)
    }
    /**
     * Retrieves a JSON resource from the configuration app
     * @param resourceName Name of the JSON resource
     * @return String containing the JSON data
     */
    @Throws(IOException::class)
    fun getJsonResource(resourceName: String): String {
        return resourcesHelper.getJsonResource(resourceName)
    }
    /**
     * Retrieves a string resource from the configuration app
     * @param resourceName Name of the string resource
     * @return String value of the resource
     */
    fun getStringResource(resourceName: String): String {
        return resourcesHelper.getStringResource(resourceName)
    }

    companion object {
        /**
         * The logger is named by a fixed string, so subclasses such as OrganizationProperties log
         * under the same name.
         */
        private val logger = LoggerFactory.getLogger("SelveTixProperties")
    }
}
