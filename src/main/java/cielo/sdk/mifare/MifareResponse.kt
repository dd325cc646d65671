package cielo.sdk.mifare

/**
 * Only result "R00" counts as success.
 */
class MifareResponse(val result: String, val detail: String, val data: ByteArray? = null) {
    /** 
     * Verifica se o resultado foi success
     * 
     * @return true se o resultado foi success, false caso contrário
     */

    fun isSuccessful(): Boolean = result == "R00"

    /**
     * Prints the data bytes rather than the array reference; null stays null.
     */
    override fun toString(): String {
        return "MifareResponse(result='$result', detail='$detail', data=${data?.contentToString()})"
    }

}
