/*
 * ValidationException subclass that adds nothing beyond forwarding its message string.
 */
package stone.exception

class VersionOutdatedException constructor(message: String) :
    ValidationException(message)
