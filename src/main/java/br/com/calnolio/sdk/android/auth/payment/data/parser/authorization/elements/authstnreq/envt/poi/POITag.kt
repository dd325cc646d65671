/*
 * Writes the POI element of a request: the platform name through SysNmTag, followed by a Cmpnt
 * element built from the request's pin pad info.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.poi

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.SysNmTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class POITag(
    private val systemName: SysNmTag = SysNmTag(),
    private val component: CmpntTag = CmpntTag()
) : AbstractTag<ApiRequest>() {

    /**
     * With null data, the POI wrapper is still written, and both children receive null.
     */
    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        xml.openAndCloseTag(TAG) {
            systemName.serialize(xml, data?.platformName)
            component.serialize(xml, data?.pinPadInfo)
        }
    }

    companion object {
        private const val TAG = "POI"
    }
}
