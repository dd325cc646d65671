package br.com.calnolio.selvetix.config.helper

import android.content.Context

/**
 * Class responsible for handling organization-specific properties
 * Extends SelveTixProperties to provide organization-specific implementations
 *
 * @property context The Android application context
 */
class OrganizationProperties(context: Context) : SelveTixProperties(context) {
    /**
     * Gets the activation configuration for the organization
     * @return ActivationConfigEnum value representing the activation configuration
     */
    fun getActivation(): ActivationConfigEnum {
        // valueOf requires the string to equal a constant name exactly, case included, and throws
        // IllegalArgumentException otherwise. getAuth and getThemeConfig follow the same rule.
        return ActivationConfigEnum.valueOf(
            getStringResource("activation_config")
        )
    }
    /**
     * Gets the authentication configuration for the organization
     * @return AuthConfigEnum value representing the authentication configuration
     */
    fun getAuth(): AuthConfigEnum{
        return AuthConfigEnum.valueOf(
            getStringResource("auth_config")
        )
    }
    /**
     * Gets the organization identifier
     * @return String representing the organization ID
     */
    fun getOrgId(): String{
        // Each getter tries the config app first, then this app's resources. A name missing in
        // both throws NotFoundException, which is not caught here.
        return getStringResource("organization")
    }
    /**
     * Gets the organization name
     * @return String representing the organization name
     */
    fun getOrgName(): String{
        return getStringResource("organization_name")
    }
    /**
     * Gets the organization's phone number
     * @return String representing the organization's phone number
     */
    fun getPhoneNumber(): String{
        return getStringResource("organization_phone_number")
    }
    /**
     * Gets the theme configuration for the organization
     * @return ThemeConfigEnum value representing the theme configuration
     */
    fun getThemeConfig(): ThemeConfigEnum{
        return ThemeConfigEnum.valueOf(
            getStringResource("theme_config")
        )
    }
}
