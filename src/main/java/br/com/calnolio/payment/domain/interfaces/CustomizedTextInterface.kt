/*
 * Describes a text value together with the alignment and size it should use.
 */
package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.enums.Alignment
import br.com.calnolio.payment.domain.enums.CustomizedTextSize

interface CustomizedTextInterface {

    val alignment: Alignment

    val text: String

    val textSize: CustomizedTextSize
}
