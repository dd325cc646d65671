/*
 * Reports a merchant data lookup: success delivers a MerchantData plus optional overrides, and
 * failure delivers an error message.
 */
package rede.smartrede.commons.callback

import rede.smartrede.commons.MerchantData

interface IMerchantDataCallback {
    fun onMerchantDataReceived(
        data: MerchantData,
        pv: String? = null,
        companyName: String? = null,
        cnpj: String? = null
    )

    fun onMerchantDataError(error: String)
}
