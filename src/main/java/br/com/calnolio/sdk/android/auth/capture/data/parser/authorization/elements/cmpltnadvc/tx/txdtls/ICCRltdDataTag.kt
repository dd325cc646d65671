/*
 * Names the ICCRltdData element; TxDtlsTag writes it only when ICC data exists.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.tx.txdtls

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class ICCRltdDataTag : BasicTag() {

    override val tag: String = "ICCRltdData"
}
