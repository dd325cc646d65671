/*
 * Reads and writes the Hdr element by delegating to four child tags. Deserializing sends each
 * element inside Hdr, by name, to its child tag or to a new SkippingTag. Serializing writes the
 * children in a fixed order, with constant values and a fresh timestamp. The dependency argument
 * is ignored in both directions.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.hdr

import android.annotation.SuppressLint

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag

import java.text.SimpleDateFormat
import java.util.Date

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

/**
 * The child tags default to new instances. dateProvider defaults to the current time and is called
 * once per serialize call.
 */
class HdrTag(
        private val dwnldTrfTag: DwnldTrfTag = DwnldTrfTag(),
        private val frmtVrsnTag: FrmtVrsnTag = FrmtVrsnTag(),
        private val xchgIdTag: XchgIdTag = XchgIdTag(),
        private val creDtTmTag: CreDtTmTag = CreDtTmTag(),
        
        private val dateProvider: () -> Date = { Date() }
) : AbstractTag<Void>(){

    override val tag: String
        get() = "Hdr"


    // Gives second precision with no fraction or zone, in the JVM default time zone. This one
    // instance is shared by every serialize call on this object.
    @SuppressLint("SimpleDateFormat")
    private val dateFormat : SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    override fun deserialize(xml: XmlPullParser, dependency: Void?) {
        xml.readAndPassTag(tag) {
            // A known child that appears more than once is handed to the same tag object again.
            while (!xml.hasEnded()) {
                when {
                    xml.name == dwnldTrfTag.tag -> dwnldTrfTag.deserialize(xml)
                    xml.name == frmtVrsnTag.tag -> frmtVrsnTag.deserialize(xml)
                    xml.name == xchgIdTag.tag -> xchgIdTag.deserialize(xml)
                    xml.name == creDtTmTag.tag -> creDtTmTag.deserialize(xml)
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }
    }

    override fun serialize(xml: XmlSerializer, dependency: Void?) {
        xml.openAndCloseTag(tag) {
            // The order is always DwnldTrf, FrmtVrsn, XchgId, CreDtTm. Only the CreDtTm value
            // changes between calls.
            dwnldTrfTag.serialize(xml, TAG_DWNLD_TRF_VALUE)
            frmtVrsnTag.serialize(xml, TAG_FRMT_VRSN_VALUE)
            xchgIdTag.serialize(xml, TAG_CREDTTM_VALUE)
            creDtTmTag.serialize(xml, dateFormat.format(dateProvider()))
        }
    }

    companion object {
        private const val TAG_CREDTTM_VALUE = "550"
        private const val TAG_FRMT_VRSN_VALUE = "2.0"
        private const val TAG_DWNLD_TRF_VALUE = "false"
    }
}
