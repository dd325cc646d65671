package br.com.calnolio.selvetix.config.helper

/**
 * Constants used throughout the SelveTix configuration helper
 */
object Constants {
    /**
     * Package name of the configuration app
     */
    const val CONFIG_APP = "br.com.calnolio.selvetix.config"
}
