/*
 * Deprecated set of four text sizes returned by StoneCustomizedText.getTextSize.
 */
package stone.application.enums

@Deprecated("This class is DEPRECATED. View the new StoneCustomizeFontOperation")
enum class StoneTextSize {
    HUGE_10_COLUMNS, BIG_16_COLUMNS, MEDIUM_32_COLUMNS, SMALL_48_COLUMNS
}
