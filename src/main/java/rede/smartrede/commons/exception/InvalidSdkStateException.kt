package rede.smartrede.commons.exception

/**
 * Thrown when the SDK is not in a state that allows the requested operation.
 */
class InvalidSdkStateException(message: String) : IllegalStateException(message) {
  /**
   * The constructor requires a non-null message, so this assertion never fails.
   */
  override val message: String
    get() = super.message!!
}
