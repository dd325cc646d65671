/*
 * Builds a Result.Error from a Rjct element. The text of RjctRsn and AddtlInf is captured into
 * local variables, MsgInErr is read and discarded, and other children are skipped.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AddtlInfTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.MsgInErrTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.RjctRsnTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result
import org.xmlpull.v1.XmlPullParser

class RjctTag(
    private val rjctRsnTag: RjctRsnTag = RjctRsnTag(),
    private val addtlInfTag: AddtlInfTag = AddtlInfTag(),
    private val msgInErrTag: MsgInErrTag = MsgInErrTag()
) : AbstractTag<Result.Error>() {

    override val tag: String = "Rjct"

    override fun deserialize(xml: XmlPullParser): Result.Error? {

        // Both values start as empty strings, so a missing child yields an empty field instead of
        // null.
        var rjctRsn = ""
        var addtlInf = ""

        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    // A repeated child overwrites the earlier value, while a null from the child
                    // tag keeps the previous one.
                    rjctRsnTag.tag -> rjctRsnTag.deserialize(xml)?.also { rjctRsn = it }
                    addtlInfTag.tag -> addtlInfTag.deserialize(xml)?.also { addtlInf = it }
                    msgInErrTag.tag -> msgInErrTag.deserialize(xml)
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }

        // Always returns an Error, even when the element held no recognised children.
        return Result.Error(rjctRsn, addtlInf)
    }
}
