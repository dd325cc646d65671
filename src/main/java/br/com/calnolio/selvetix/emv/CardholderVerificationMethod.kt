package br.com.calnolio.selvetix.emv

/**
 * The cardholder verification method of an EMV CVM code (its low six bits).
 */
enum class CardholderVerificationMethod(val code: Int) {
    FailCvmProcessing(0x00),
    PlainPinByIcc(0x01),
    EncryptedPinOnline(0x02),
    PlainPinByIccPlusSignature(0x03),
    EncryptedPinByIcc(0x04),
    EncryptedPinByIccPlusSignature(0x05),
    Signature(0x1E),
    NoCvmRequired(0x1F);

    companion object {
        /** Codes without a method of their own count as no CVM required. */
        @JvmStatic
        fun getByCode(code: Int) = values().firstOrNull { it.code == code and 0x3F } ?: NoCvmRequired
    }
}
