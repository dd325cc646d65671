/*
 * ValidationException subclass, thrown by ActiveApplicationProvider when activation returns an
 * error.
 */
package stone.exception

class UserNotActivatedException(message: String) :
    ValidationException(message)
