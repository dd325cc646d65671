/*
 * Builds a Contact from a Cntct element, routing Email and Nm children to their readers and any
 * other child to a SkippingTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.contact

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.NmTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Contact
import org.xmlpull.v1.XmlPullParser

class CntctTag(
    private val emailTag: EmailTag = EmailTag(),
    private val nmTag: NmTag = NmTag()
) : AbstractTag<Contact>() {

    override val tag = "Cntct"

    /**
     * Unlike AdrTag, the return type is non-null Contact. The Contact is returned even when no
     * child matched, with unset fields left at their Contact() defaults.
     */
    override fun deserialize(xml: XmlPullParser): Contact {
        val contact = Contact()

        xml.readAndPassTag(tag) {
            while (!hasEnded(xml)) {
                when (xml.name) {

                    // A null result leaves email unchanged, and a second Email child overwrites
                    // the first.
                    emailTag.tag -> emailTag.deserialize(xml)?.let { contact.email = it }


                    nmTag.tag -> nmTag.deserialize(xml)?.let { contact.name = it }

                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }

        return contact
    }
}
