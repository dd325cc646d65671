package br.com.calnolio.selvetix.config.helper

/**
 * The organization's authentication configuration, named by a string resource of the config app.
 */
enum class AuthConfigEnum {
    DEFAULT
}
