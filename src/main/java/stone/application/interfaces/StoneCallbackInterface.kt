package stone.application.interfaces

/**
 * Told when a provider's work fails.
 */
interface StoneCallbackInterface {
    fun onError()
}
