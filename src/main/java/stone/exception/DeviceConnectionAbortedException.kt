/*
 * Plain Exception subclass whose constructor forwards only the message text.
 */
package stone.exception

class DeviceConnectionAbortedException constructor(message: String) :
    java.lang.Exception(message)
