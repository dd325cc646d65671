/*
 * Writes the CmpltnAdvc element and fills it with the environment block, then the transaction
 * block, both taken from the same request. Each child receives the request unchanged, including
 * null, and decides for itself how to handle missing data. The order of the two calls fixes Envt
 * ahead of Tx in the output.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc

import br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.envt.EnvtTag
import br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.tx.TxTag
import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest
import org.xmlpull.v1.XmlSerializer

/**
 * Classe responsavel por serializar o xml de Capture:
 *     <CmpltnAdvc>
 *         <Envt>
 *             ...
 *         </Envt>
 *         <Tx>
 *             ...
 *         </Tx>
 *     </CmpltnAdvc>
 *
 */
class CmpltnAdvcTag(
    private val envtTag: EnvtTag = EnvtTag(),
    private val txTag: TxTag = TxTag()
) : AbstractTag<ApiCaptureRequest>() {

    override fun serialize(
        xml: XmlSerializer,
        request: ApiCaptureRequest?
    ) {
        xml.openAndCloseTag(TAG) {
            envtTag.serialize(xml, request)
            txTag.serialize(xml, request)
        }
    }

    internal companion object {
        private const val TAG = "CmpltnAdvc"
    }
}
