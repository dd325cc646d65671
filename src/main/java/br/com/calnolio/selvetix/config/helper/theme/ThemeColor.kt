/*
 * Holds two packed color integers, one for light and one for dark.
 */
package br.com.calnolio.selvetix.config.helper.theme

import androidx.annotation.ColorInt

data class ThemeColor(
    @ColorInt val light: Int,
    @ColorInt val dark: Int
)
