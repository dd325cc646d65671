/*
 * Outcome of an activation: Success wraps the Merchant, while Error carries a reason and
 * additional info. Because the class is sealed, a when over it handles exactly these two cases.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api.response

sealed class Result {
    data class Success(
            val merchant: Merchant
    ) : Result()

    data class Error(
            val reason: String,
            val additionalInfo: String
    ) : Result()
}
