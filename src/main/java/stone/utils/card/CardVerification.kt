package stone.utils.card

import stone.application.enums.CardholderVerificationMethod

/**
 * verifica qual o tipo de verificação do cartão
 * @param cvm é uma string recebida por um tipo de cartão ICC (compra aproximação ou chip)
 */
fun checkCvmResults(cvm: String): CardholderVerificationMethod {
    // Reads only the first two hex digits, and shorter or non-hex input throws. The mask keeps the
    // low six bits, so "5E" gives 0x1E.
    val sub = cvm.substring(0, 2)
    val id = sub.toInt(16) and 0x3f
    return CardholderVerificationMethod.getByCode(id)
}


/**
 * verifica se o serviceCode indica um cartão com chip (ICC)
 */
fun isAnIccCard(serviceCode: String): Boolean {
    // An empty service code throws here.
    return serviceCode[0] == '2' || serviceCode[0] == '6'
}

/**
 * verifica se o terceiro dígito do serviceCode exige senha
 */
fun needPassword(serviceCode: String): Boolean {
    return serviceCode[2] == '0' || serviceCode[2] == '3' || serviceCode[2] == '5'
            || serviceCode[2] == '6' || serviceCode[2] == '7'
}
