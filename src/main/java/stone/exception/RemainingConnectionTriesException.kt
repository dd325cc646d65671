/*
 * Exception subclass with a message-only constructor and no extra state.
 */
package stone.exception

class RemainingConnectionTriesException constructor(message: String) :
    java.lang.Exception(message)
