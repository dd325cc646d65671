/*
 * Adapts a text item from the Stone SDK to the application's CustomizedTextInterface. Each time a
 * property is read, it translates the SDK's alignment and size enums into the domain enums.
 */
package stone.providers.model.printer

import br.com.calnolio.payment.domain.enums.Alignment
import br.com.calnolio.payment.domain.enums.CustomizedTextSize
import br.com.calnolio.payment.domain.interfaces.CustomizedTextInterface

import stone.application.enums.StoneTextAlignment
import stone.application.enums.StoneTextSize
import stone.application.interfaces.StoneCustomizedText

class CustomizedText(private val stoneCustomizedText: StoneCustomizedText) :
    CustomizedTextInterface {

    override val alignment: Alignment get() {
        val align = stoneCustomizedText.getAlignment()
        // This when is used as an expression over all three SDK alignments, so adding a constant
        // to StoneTextAlignment breaks compilation until the new constant is mapped here.
        return when (align) {
            StoneTextAlignment.LEFT -> Alignment.LEFT
            StoneTextAlignment.CENTER -> Alignment.CENTER
            StoneTextAlignment.RIGHT -> Alignment.RIGHT
        }
    }

    override val text: String get() = stoneCustomizedText.getText()

    override val textSize: CustomizedTextSize get() {
        val textSize = stoneCustomizedText.getTextSize()
        // Each SDK size, named by its column count (10, 16, 32 or 48), maps one-to-one onto HUGE,
        // BIG, MEDIUM or SMALL.
        return when (textSize) {
            StoneTextSize.HUGE_10_COLUMNS -> CustomizedTextSize.HUGE
            StoneTextSize.BIG_16_COLUMNS -> CustomizedTextSize.BIG
            StoneTextSize.MEDIUM_32_COLUMNS -> CustomizedTextSize.MEDIUM
            StoneTextSize.SMALL_48_COLUMNS -> CustomizedTextSize.SMALL
        }
    }
}
