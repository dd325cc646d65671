package stone.exception

/**
 * No network is connected, or the connected one does not reach the internet.
 */
class ConnectionNotFoundException : Exception()
