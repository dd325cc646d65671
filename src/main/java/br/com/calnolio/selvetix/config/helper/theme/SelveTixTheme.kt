package br.com.calnolio.selvetix.config.helper.theme

/**
 * Class to represent theme style sheet
 *
 * Use nomenclature without variants for a color that has more than one theme color, which must use color + variant.
 * - Yes: blue, blueHigh, blueMid, blueLow, blueHover
 * - No: blueLight, blueDark, bluePure
 *
 * */
data class SelveTixTheme(
    val body: ThemeColor,
    val borderHigh: ThemeColor,
    val borderLow: ThemeColor,
    val borderMedium: ThemeColor,
    val help: ThemeColor,
    val helpHigh: ThemeColor,
    val helpHover: ThemeColor,
    val helpOverlay: ThemeColor,
    val helpOverlayHover: ThemeColor,
    val info: ThemeColor,
    val infoHigh: ThemeColor,
    val infoHover: ThemeColor,
    val infoOverlay: ThemeColor,
    val infoOverlayHover: ThemeColor,
    val negative: ThemeColor,
    val negativeHigh: ThemeColor,
    val negativeHover: ThemeColor,
    val negativeOverlay: ThemeColor,
    val negativeOverlayHover: ThemeColor,
    val neutral: ThemeColor,
    val neutralHigh: ThemeColor,
    val neutralHover: ThemeColor,
    val neutralLow: ThemeColor,
    val neutralOverlay: ThemeColor,
    val neutralOverlayHover: ThemeColor,
    val onColor: ThemeColor,
    val onColorHigh: ThemeColor,
    val onColorLow: ThemeColor,
    val onColorOverlay: ThemeColor,
    val onColorOverlayHover: ThemeColor,
    val positive: ThemeColor,
    val positiveHigh: ThemeColor,
    val positiveHover: ThemeColor,
    val positiveOverlay: ThemeColor,
    val positiveOverlayHover: ThemeColor,
    val primary: ThemeColor,
    val primaryHigh: ThemeColor,
    val primaryHover: ThemeColor,
    val primaryOverlay: ThemeColor,
    val primaryOverlayHover: ThemeColor,
    val surface: ThemeColor,
    val surfaceHigh: ThemeColor,
    val surfaceHighHover: ThemeColor,
    val surfaceHover: ThemeColor,
    val surfacePrimary: ThemeColor,
    val surfacePrimaryHover: ThemeColor,
    val warning: ThemeColor,
    val warningHigh: ThemeColor,
    val warningHover: ThemeColor,
    val warningOverlay: ThemeColor,
    val warningOverlayHover: ThemeColor
)
