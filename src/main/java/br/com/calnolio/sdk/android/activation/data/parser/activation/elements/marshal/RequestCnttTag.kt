/*
 * Writes the Cntt element, nesting the two POICmpnt components built from the Activation followed
 * by the fixed DataSetReqrd block.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import org.xmlpull.v1.XmlSerializer

class RequestCnttTag(
    private val poiCmpntTag: POICmpntTag = POICmpntTag(),
    private val dataSetReqrdTag: DataSetReqrdTag = DataSetReqrdTag(),
) : AbstractTag<Activation>() {

    override val tag: String = "Cntt"

    override fun serialize(xml: XmlSerializer, value: Activation?) {
        xml.openAndCloseTag(tag) {
            poiCmpntTag.serialize(xml, value)
            // Called without a value, since DataSetReqrdTag ignores its argument and writes only
            // constants.
            dataSetReqrdTag.serialize(xml)
        }
    }
}
