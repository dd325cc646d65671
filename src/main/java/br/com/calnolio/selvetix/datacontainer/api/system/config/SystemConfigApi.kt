package br.com.calnolio.selvetix.datacontainer.api.system.config

import br.com.calnolio.selvetix.datacontainer.api.system.config.model.EnvironmentEnum
import java.security.NoSuchAlgorithmException

/**
 * Both password methods are declared to throw NoSuchAlgorithmException, so callers must handle it
 * alongside the Boolean result.
 */
interface SystemConfigApi {

    /**
     * Return the current environment
     */
    fun getEnvironment(): EnvironmentEnum

    /**
     * Set a new admin password
     */
    @Throws(NoSuchAlgorithmException::class)
    fun setAdminPassword(password: String): Boolean

    /**
     * Validate the admin password
     */
    @Throws(NoSuchAlgorithmException::class)
    fun validateAdminPassword(password: String): Boolean
}
