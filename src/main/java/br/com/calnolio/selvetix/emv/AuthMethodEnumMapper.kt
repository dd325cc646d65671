package br.com.calnolio.selvetix.emv

import br.com.calnolio.payment.domain.enums.AuthMethodEnum

internal object AuthMethodEnumMapper {
    fun convert(method: CardholderVerificationMethod): AuthMethodEnum = when (method) {
        CardholderVerificationMethod.EncryptedPinOnline -> AuthMethodEnum.ONLINE
        CardholderVerificationMethod.PlainPinByIcc,
        CardholderVerificationMethod.EncryptedPinByIcc,
        CardholderVerificationMethod.PlainPinByIccPlusSignature,
        CardholderVerificationMethod.EncryptedPinByIccPlusSignature -> AuthMethodEnum.OFFLINE
        CardholderVerificationMethod.Signature -> AuthMethodEnum.SIGNATURE
        CardholderVerificationMethod.FailCvmProcessing,
        CardholderVerificationMethod.NoCvmRequired -> AuthMethodEnum.NONE
    }
}
