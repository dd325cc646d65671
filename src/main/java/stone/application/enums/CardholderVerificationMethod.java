package stone.application.enums;

/**
 * The EMV cardholder verification methods, by the low six bits of the CVM code.
 */
public enum CardholderVerificationMethod {
    FailCvmProcessing(0x00),
    PlainPinByIcc(0x01),
    EncryptedPinOnline(0x02),
    PlainPinByIccPlusSignature(0x03),
    EncryptedPinByIcc(0x04),
    EncryptedPinByIccPlusSignature(0x05),
    Signature(0x1E),
    NoCvmRequired(0x1F);

    private final int code;

    CardholderVerificationMethod(int code) {
        this.code = code;
    }

    /**
     * Null for a code that is no method.
     */
    public static CardholderVerificationMethod getByCode(int code) {
        for (CardholderVerificationMethod method : values()) {
            if (method.code == code) {
                return method;
            }
        }
        return null;
    }
}
