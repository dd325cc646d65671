package rede.smartrede.sdk

import android.content.Intent

import androidx.annotation.VisibleForTesting

/**
 * Builds the [Intent] that requests an authentication, on top of [IntentBuilder].
 * @param applicationId is the id of the application that is using the SDK.
 * @param description is the message shown to the user.
 * @param authenticationType is the type of collection the SDK is expected to do.
 * @param amount is the value to be collected.
 * @see AuthenticationValidator
 * @see AuthenticationRequest
 */
class AuthenticatorIntentBuilder(
    val applicationId: String?,
    applicationVersion: String?,
    val description: String,
    val authenticationType: AuthenticationType,
    val amount: Long
) : IntentBuilder(applicationId, applicationVersion) {

    /**
     * Creates an Intent with the passed data.
     *
     * @return the built intent.
     */
    fun build(): Intent {
        val intentData = AuthenticationRequest(amount, authenticationType, description)
                .apply(::validateAuthenticationRequest)
        return putExtraAndReturn(intentData)
    }

    @VisibleForTesting
    internal fun putExtraAndReturn(request: AuthenticationRequest?): Intent {
        return getIntent("rede.smartrede.sdk.COLLECT_AUTHENTICATION")
            .putExtra("rede.smartrede.sdk.INTENT_EXTRAS_AUTHENTICATION", request)
    }

    @VisibleForTesting
    internal fun validateAuthenticationRequest(it: AuthenticationRequest) {
        AuthenticationValidator.validateTransaction(it, applicationId)
    }
}
