/*
 * Parses the AccptrCfgtnUpd response root into a Result.Success by dispatching each child by name.
 * The header and security trailer are consumed and dropped. The configuration child is turned into
 * a Merchant by AccptrCfgtnTag, and any other element is skipped.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.hdr.HdrTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.sctytrlr.SctyTrlrTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Merchant
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result
import org.xmlpull.v1.XmlPullParser

class AccptrCfgtnUpdTag(
        private val hdrTag: HdrTag = HdrTag(),
        private val accptrCfgtnTag: AccptrCfgtnTag = AccptrCfgtnTag(),
        private val sctyTrlrTag: SctyTrlrTag = SctyTrlrTag()
) : AbstractTag<Result.Success>() {

    override val tag: String = "AccptrCfgtnUpd"

    override fun deserialize(xml: XmlPullParser): Result.Success? {
        // Starts with an empty Merchant, so a response without a configuration child still yields
        // a Success.
        var merchant = Merchant()
        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    hdrTag.tag -> hdrTag.deserialize(xml, null)
                    // A null result keeps the previous Merchant. When there are several
                    // configuration children, the last non-null one wins.
                    accptrCfgtnTag.tag -> merchant = accptrCfgtnTag.deserialize(xml) ?: merchant
                    sctyTrlrTag.tag -> sctyTrlrTag.deserialize(xml, null)
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }
        return Result.Success(merchant)
    }

}
