/*
 * Single-method interface through which each card command reports its MifareResponse.
 */
package cielo.sdk.mifare

interface MifareCallback {
    fun onComplete(response: MifareResponse)
}
