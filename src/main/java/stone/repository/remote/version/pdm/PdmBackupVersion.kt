/*
 * Declares a PdmVersion subclass with no body, adding or overriding nothing.
 */
package stone.repository.remote.version.pdm

class PdmBackupVersion : PdmVersion()
