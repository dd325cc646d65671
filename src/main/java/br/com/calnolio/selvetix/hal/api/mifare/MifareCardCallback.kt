package br.com.calnolio.selvetix.hal.api.mifare

/**
 * Mifare card callback
 */
interface MifareCardCallback {

    /**
     * Invoked on error
     *
     * @param errorCode the error code
     */
    fun onError(errorCode: Int)

    /**
     * Invoked on success
     *
     * @param uid the detected card data
     */
    fun onSuccess(uid: ByteArray)
}
