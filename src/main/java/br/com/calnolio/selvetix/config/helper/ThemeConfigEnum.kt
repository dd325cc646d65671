package br.com.calnolio.selvetix.config.helper

/**
 * The organization's theme configuration, named by a string resource of the config app.
 */
enum class ThemeConfigEnum {
    DEFAULT
}
