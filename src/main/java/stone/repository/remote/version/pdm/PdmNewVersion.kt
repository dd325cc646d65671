/*
 * Declares another PdmVersion subclass with no body, adding or overriding nothing.
 */
package stone.repository.remote.version.pdm

class PdmNewVersion : PdmVersion()
