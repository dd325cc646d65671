package stone.application.interfaces

/**
 * Told how a provider's work ended.
 */
interface StoneCallbackInterface {
    fun onSuccess()
    fun onError()
}
