/*
 * The encrypted payload of a request, with its key, content type and derivation id.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request

interface ApiEncryptionData {
    val encryptedData: String
    val encryptedKey: String
    val encryptionContentType: ApiEncryptionContentTypeEnum
    val keyDerivationId: String
}
