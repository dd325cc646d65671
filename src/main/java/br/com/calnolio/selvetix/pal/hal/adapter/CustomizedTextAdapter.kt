/*
 * Presents a payment-domain customized-text object as the HAL printer text type, translating its
 * alignment and size enums and passing the text through unchanged. Nothing is cached, so each call
 * reads the wrapped object's current values.
 */
package br.com.calnolio.selvetix.pal.hal.adapter

import br.com.calnolio.payment.domain.interfaces.CustomizedTextInterface
import br.com.calnolio.selvetix.hal.api.printer.customize.Alignment
import br.com.calnolio.selvetix.hal.api.printer.customize.CustomizedTextSize
import br.com.calnolio.selvetix.hal.api.printer.customize.PrinterCustomizedText

internal class CustomizedTextAdapter(private val customizedText: CustomizedTextInterface): PrinterCustomizedText {
    override fun getAlignment(): Alignment {
        return customizedText.alignment.let {
            // The when covers every domain alignment with no else branch. Adding a domain constant
            // therefore stops compilation until it is mapped here.
            when (it) {
                br.com.calnolio.payment.domain.enums.Alignment.LEFT -> Alignment.LEFT
                br.com.calnolio.payment.domain.enums.Alignment.CENTER -> Alignment.CENTER
                br.com.calnolio.payment.domain.enums.Alignment.RIGHT -> Alignment.RIGHT
            }
        }
    }

    override fun getText(): String {
        return customizedText.text
    }

    override fun getTextSize(): CustomizedTextSize {
        return customizedText.textSize.let {
            // Each domain size maps to a HAL size named by its column count. HUGE becomes
            // HUGE_10_COLUMNS and SMALL becomes SMALL_48_COLUMNS, so a larger size fits fewer
            // characters per line.
            when(it) {
                br.com.calnolio.payment.domain.enums.CustomizedTextSize.HUGE -> CustomizedTextSize.HUGE_10_COLUMNS
                br.com.calnolio.payment.domain.enums.CustomizedTextSize.BIG -> CustomizedTextSize.BIG_16_COLUMNS
                br.com.calnolio.payment.domain.enums.CustomizedTextSize.MEDIUM -> CustomizedTextSize.MEDIUM_32_COLUMNS
                br.com.calnolio.payment.domain.enums.CustomizedTextSize.SMALL -> CustomizedTextSize.SMALL_48_COLUMNS
            }
        }
    }
}
