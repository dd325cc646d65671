/*
 * Deprecated set of three alignments returned by StoneCustomizedText.getAlignment.
 */
package stone.application.enums

@Deprecated("This class is DEPRECATED. View the new StoneCustomizeFontOperation")
enum class StoneTextAlignment {
    LEFT, CENTER, RIGHT
}
