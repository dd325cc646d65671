package br.com.calnolio.payment.domain.datamodel

import br.com.calnolio.payment.domain.enums.Alignment
import br.com.calnolio.payment.domain.enums.CustomizedTextSize
import br.com.calnolio.payment.domain.interfaces.CustomizedTextInterface

/**
 * Representation of information that can be used
 * to configure custom texts
 *
 * @param text - Content of the text
 * @param textSize - Font size of the text
 * @param alignment - Alignment of the line that contains text
 */
class CustomizedText @JvmOverloads constructor(
    override val text: String,
    override val textSize: CustomizedTextSize = CustomizedTextSize.MEDIUM,
    override val alignment: Alignment = Alignment.LEFT
) : CustomizedTextInterface
