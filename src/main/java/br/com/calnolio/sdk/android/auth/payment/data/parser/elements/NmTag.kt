package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

import org.xmlpull.v1.XmlSerializer

/**
 * A blank name writes nothing here, where other BasicTags write an empty element.
 */
class NmTag : BasicTag() {
    override val tag = "Nm"

    override fun serialize(xml: XmlSerializer, str: String?) {
        // the element is left out entirely when there is no name
        if(!str.isNullOrBlank()){
            super.serialize(xml, str)
        }
    }
}
