/*
 * Writes the RcrngTx element with the instalment type and total payment count. The element is
 * always written, even for a null instalment, which yields type NONE and count 0.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiInstalment
import org.xmlpull.v1.XmlSerializer

class RcrngTxTag(
    private val instlmtTpTag: InstlmtTpTag = InstlmtTpTag(),
    private val ttlNbOfPmtsTag: TtlNbOfPmtsTag = TtlNbOfPmtsTag()
) : AbstractTag<ApiInstalment>() {

    override fun serialize(xml: XmlSerializer, data: ApiInstalment?) {
        openAndCloseTag(xml, TAG) {

            instlmtTpTag.serialize(
                xml,
                getInstalmentType(data)
            )

            // The count goes out as a string, so a null instalment writes "0".
            ttlNbOfPmtsTag.serialize(
                xml,
                getTotalInstalment(instalment = data).toString()
            )
        }
    }

    // Instalments with interest are issuer-financed, without interest merchant-financed
    private fun getInstalmentType(data: ApiInstalment?): String {
        // The zero-total check comes first, so interest is ignored when there are no instalments.
        // Examples: total 0 gives NONE, total 3 with interest gives ISSR, total 3 without gives
        // MCHT.
        return when {
            getTotalInstalment(data) == NO_INSTALLMENTS -> INSTALMENT_TYPE_NONE
            data?.hasInterest() == true -> INSTALMENT_TYPE_ISSUER
            else -> INSTALMENT_TYPE_MERCHANT
        }
    }

    /**
     * A null instalment or null total counts as zero instalments.
     */
    private fun getTotalInstalment(instalment: ApiInstalment?): Int {
        return instalment?.total ?: NO_INSTALLMENTS
    }

    companion object {

        private const val INSTALMENT_TYPE_NONE = "NONE"
        private const val INSTALMENT_TYPE_ISSUER = "ISSR"
        private const val INSTALMENT_TYPE_MERCHANT = "MCHT"

        private const val NO_INSTALLMENTS = 0
        private const val TAG = "RcrngTx"
    }
}
