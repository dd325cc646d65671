/*
 * Writes the AccptrCmpltnAdvc element of the capture XML by calling two child serializers inside
 * it: the header first, then the completion advice. Both children come in through the constructor
 * with defaults, so DocumentTag can build the whole tree with no arguments. Only the completion
 * advice serializer receives the request.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements

import br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.CmpltnAdvcTag
import br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.header.HdrTag
import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest
import org.xmlpull.v1.XmlSerializer

/**
 * Classe responsavel por serializar o xml de Capture:
 *     <AccptrCmpltnAdvc>
 *         <Hdr>
 *             ...
 *         </Hdr>
 *         <CmpltnAdvc>
 *             ...
 *         </CmpltnAdvc>
 *     </AccptrCmpltnAdvc>
 *
 */
class AccptrCmpltnAdvcTag(
    private val hdrTag: HdrTag = HdrTag(),
    private val cmpltnAdvcTag: CmpltnAdvcTag = CmpltnAdvcTag(),
) : AbstractTag<ApiCaptureRequest>() {

    override fun serialize(
        xml: XmlSerializer,
        request: ApiCaptureRequest?
    ) {
        xml.openAndCloseTag(TAG) {
            // The header serializer is called without the request, so nothing in the header
            // depends on capture data; this call must stay first to keep Hdr ahead of CmpltnAdvc.
            hdrTag.serialize(xml)
            cmpltnAdvcTag.serialize(xml, request)
        }
    }

    companion object {
        private const val TAG = "AccptrCmpltnAdvc"
    }
}
