package stone.application.interfaces

import stone.application.enums.StoneTextAlignment
import stone.application.enums.StoneTextSize

/**
 * Implementations supply size, alignment and text together, and each getter must return a non-null
 * value.
 */
@Deprecated("This class is DEPRECATED. View the new StoneCustomizeFontOperation")
interface StoneCustomizedText {

    /** Give the text size information. */
    fun getTextSize(): StoneTextSize

    /** Give the text alignment information. */
    fun getAlignment(): StoneTextAlignment

    /** Give the text to be printed. */
    fun getText(): String
}
