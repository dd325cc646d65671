/*
 * Writes the Envt element and passes only the request's merchant info on to MrchntTag.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.envt

import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest
import org.xmlpull.v1.XmlSerializer

/**
 * Classe responsavel por serializar o xml de Capture:
 *     <Envt>
 *         <Mrchnt>
 *             ...
 *         </Mrchnt>
 *     </Envt>
 *
 */
class EnvtTag(
    private val mrchntTag: MrchntTag = MrchntTag(),
) : AbstractTag<ApiCaptureRequest>() {

    override fun serialize(
        xml: XmlSerializer,
        request: ApiCaptureRequest?
    ) {
        xml.openAndCloseTag(TAG) {
            // A null request gives null merchant info here. Envt and Mrchnt are still written, so
            // the element structure stays the same whatever data is present.
            mrchntTag.serialize(xml, request?.merchantInfo)
        }
    }

    internal companion object {
        private const val TAG = "Envt"
    }
}
