package br.com.calnolio.selvetix.config.helper

/**
 * The organization's activation configuration, named by a string resource of the config app.
 */
enum class ActivationConfigEnum {
    DEFAULT
}
