package br.com.calnolio.selvetix.hal.api.installer

import exception.UnimplementedException

/**
 * Installer operation
 */
abstract class Installer(val properties: Map<String, Any>) {

    /**
     * Installs and Android apk
     * @param path the apk file path
     * @return the result code of the operation
     */
    abstract fun install(path: String): Int

    /**
     * Uninstall and Android apk
     * @param packageName the android package name
     * @return the result code of the operation
     */
    abstract fun uninstallApk(packageName: String): Int

    /**
     * Installs a custom resource
     * @param path the resource file path
     * @return the result code of the operation, -1 when not supported
     */
    open fun installCustomResource(path: String): Int {
        // Default for manufacturers without custom resources. Callers must read -1 as
        // "unsupported", not as a device error code.
        return -1
    }

    /**
     * Installs system certification authority
     * @param filePath the certificate file path
     * @param fileName the certificate file name
     * @return the result code of the operation
     */
    open fun installSystemCertificationAuthority(filePath: String, fileName: String): Int {
        // Throws instead of returning a code, so an installer that does not override this fails
        // loudly rather than reporting a fake result. Removal below behaves the same way.
        throw UnimplementedException("This method is not implemented for this Manufacturer and should not be used")
    }

    /**
     * Removes system certification authority
     * @param filePath the certificate file path
     * @param fileName the certificate file name
     * @return the result code of the operation
     */
    open fun removeSystemCertificationAuthority(filePath: String, fileName: String): Int {
        throw UnimplementedException("This method is not implemented for this Manufacturer and should not be used")
    }

}
