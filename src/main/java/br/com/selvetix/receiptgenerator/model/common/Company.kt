/*
 * Holds a company's name and tax number, and chooses the string resource that labels the number as
 * CPF or CNPJ.
 */
package br.com.selvetix.receiptgenerator.model.common

import br.com.selvetix.receiptgenerator.R

open class Company(
    val name: String,
    val taxIdentificationNumber: String
) {
    val stringResourceToTaxIdentificationNumber: Int
        get() {
            return if (isCpf) {
                R.string.receipt_manager_cpf
            } else {
                R.string.receipt_manager_cnpj
            }
        }

    /**
     * Any "/" marks a CNPJ, so "12.345.678/0001-90" gives false and a number without a slash gives
     * true.
     */
    val isCpf: Boolean
        get() {
            return taxIdentificationNumber.contains(CNPJ_SYMBOL).not()
        }

    companion object {
        private const val CNPJ_SYMBOL = "/"
    }
}
