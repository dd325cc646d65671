package br.com.calnolio.selvetix.config.helper

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import br.com.calnolio.selvetix.config.helper.theme.SelveTixTheme
import br.com.calnolio.selvetix.config.helper.theme.ThemeColor

/**
 * Class responsible for handling theme-related properties
 * Manages theme colors by retrieving them from the configuration app resources
 * Supports both light and dark mode variants for each color
 *
 * @property context The Android application context
 */
class ThemeProperties(private val context: Context) {
    /**
     * Lazy initialization of ExternalResourcesHelper for theme resources
     */
    private val configAppResourcesHelper: ExternalResourcesHelper by lazy {
        // Every theme color needs both "name" and "name_dark". getTheme requests 51 colors, which
        // means 102 lookups, and repeats them on every call because nothing is cached. A name
        // missing from both config and local resources throws NotFoundException, and no theme is
        // built. SelveTixTheme receives its arguments by position, so the list order must match
        // its constructor.
        ExternalResourcesHelper(context, Constants.CONFIG_APP, getConfigAppResources())
    }

    /**
     * Retrieves the configuration app's resources
     * @return Resources object from the configuration app
     */
    private fun getConfigAppResources(): Resources {
        // On fallback, both lookup steps in the helper read this app's resources.
        return try {
            context.packageManager.getResourcesForApplication(Constants.CONFIG_APP)
        } catch (e: PackageManager.NameNotFoundException) {
            context.resources
        }
    }

    /**
     * Gets a theme color with its dark mode variant
     * @param colorName Name of the color to retrieve
     * @return ThemeColor object containing both light and dark mode values
     */
    private fun getThemeColor(colorName: String): ThemeColor = ThemeColor(
        configAppResourcesHelper.getColorResource(colorName),
        configAppResourcesHelper.getColorResource("${colorName}_dark")
    )

    /**
     * Creates a SelveTixTheme object containing all theme colors
     * @return Complete theme configuration with all color variations
     */
    fun getTheme(): SelveTixTheme = SelveTixTheme(
        getThemeColor("body"),
        getThemeColor("border_high"),
        getThemeColor("border_low"),
        getThemeColor("border_medium"),
        getThemeColor("help"),
        getThemeColor("help_high"),
        getThemeColor("help_hover"),
        getThemeColor("help_overlay"),
        getThemeColor("help_overlay_hover"),
        getThemeColor("info"),
        getThemeColor("info_high"),
        getThemeColor("info_hover"),
        getThemeColor("info_overlay"),
        getThemeColor("info_overlay_hover"),
        getThemeColor("negative"),
        getThemeColor("negative_high"),
        getThemeColor("negative_hover"),
        getThemeColor("negative_overlay"),
        getThemeColor("negative_overlay_hover"),
        getThemeColor("neutral"),
        getThemeColor("neutral_high"),
        getThemeColor("neutral_hover"),
        getThemeColor("neutral_low"),
        getThemeColor("neutral_overlay"),
        getThemeColor("neutral_overlay_hover"),
        getThemeColor("on_color"),
        getThemeColor("on_color_high"),
        getThemeColor("on_color_low"),
        getThemeColor("on_color_overlay"),
        getThemeColor("on_color_overlay_hover"),
        getThemeColor("positive"),
        getThemeColor("positive_high"),
        getThemeColor("positive_hover"),
        getThemeColor("positive_overlay"),
        getThemeColor("positive_overlay_hover"),
        getThemeColor("primary"),
        getThemeColor("primary_high"),
        getThemeColor("primary_hover"),
        getThemeColor("primary_overlay"),
        getThemeColor("primary_overlay_hover"),
        getThemeColor("surface"),
        getThemeColor("surface_high"),
        getThemeColor("surface_high_hover"),
        getThemeColor("surface_hover"),
        getThemeColor("surface_primary"),
        getThemeColor("surface_primary_hover"),
        getThemeColor("warning"),
        getThemeColor("warning_high"),
        getThemeColor("warning_hover"),
        getThemeColor("warning_overlay"),
        getThemeColor("warning_overlay_hover")
    )

}
