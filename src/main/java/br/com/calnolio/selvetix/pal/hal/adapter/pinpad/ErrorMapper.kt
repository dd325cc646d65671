/*
 * Translates a HAL pinpad result into a domain exception by its result code. The result is either
 * a PalPinpadException with a code, a category and an optional message, or a PalPedException with
 * a single code. For a few result codes the mapping also depends on the command that failed, so
 * one code can yield different exceptions. Card-related codes carry the capture mode name, such as
 * ICC or PICC, as the message. Any code not listed falls through to a catch-all with -99 and -99.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.exception.PalPedException
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult

internal object ErrorMapper {

    /**
     * The exception is returned, not thrown, so callers decide whether to throw it. Example:
     * resultCode 99 gives PalPinpadException(-99, -99, "Invalid resultCode: 99").
     */
    fun map(res: PinpadResult): PalException {
        return when (res.resultCode) {
            10 -> PalPinpadException(-11, -10, "Invalid Call")

            // For code 12, command "GPN" or "GOC" yields PalPedException(-15), and any other
            // command yields PalPinpadException(-4, -41).
            12 -> {
                when (res.command) {
                    "GPN", "GOC" -> PalPedException(-15)
                    else -> PalPinpadException(-4, -41)
                }
            }

            13 -> {
                when (res.command) {
                    "GPN", "GOC" -> PalPedException(-12)
                    else -> PalPinpadException(-4, -43)
                }
            }

            14 -> PalPinpadException(-9, -107, "Pinpad already open")
            15 -> PalPinpadException(-9, -106, "Pinpad not open")
            20 -> PalPinpadException(-9, -106, "Tables are not loaded")
            21 -> PalPinpadException(-3, -37, "Load tables error")
            30 -> PalPinpadException(-11, -30, "Communication error (physical)")
            31 -> PalPinpadException(-11, -31, "Communication error (logical)")

            41 -> PalPinpadException(-4, -40, CardInfo.CaptureModeEnum.MAG.name)
            42 -> PalPedException(-17)

            43 -> {
                when (res.command) {
                    "FNC" -> PalPinpadException(-4, -47)
                    else -> PalPinpadException(-4, -44)
                }
            }

            44 -> PalPedException(-10)

            60 -> PalPinpadException(-4, -40, CardInfo.CaptureModeEnum.ICC.name)
            61 -> PalPinpadException(-4, -42, CardInfo.CaptureModeEnum.ICC.name)
            62 -> PalPinpadException(-4, -45)
            66 -> PalPinpadException(-4, -42, CardInfo.CaptureModeEnum.ICC.name)
            67 -> PalPinpadException(-4, -46, CardInfo.CaptureModeEnum.ICC.name)

            68 -> {
                // With command "FNC", only result code -8 is set, through a built Result, so no
                // category or message is supplied.
                when (res.command) {
                    "FNC" -> PalPinpadException(Result.builder().resultCode(-8).build())
                    else -> PalPinpadException(-4, -42, CardInfo.CaptureModeEnum.ICC.name)
                }
            }

            // Codes 69, 70 and 76 share one mapping. Codes 71 and 85 differ only in the capture
            // mode.
            69 -> PalPinpadException(-3, -32, CardInfo.CaptureModeEnum.ICC.name)
            70 -> PalPinpadException(-3, -32, CardInfo.CaptureModeEnum.ICC.name)
            71 -> PalPinpadException(-2, -208, CardInfo.CaptureModeEnum.ICC.name)
            76 -> PalPinpadException(-3, -32, CardInfo.CaptureModeEnum.ICC.name)

            80 -> PalPinpadException(-4, -48, CardInfo.CaptureModeEnum.PICC.name)
            82 -> PalPinpadException(-4, -46, CardInfo.CaptureModeEnum.PICC.name)
            83 -> PalPinpadException(-4, -42, CardInfo.CaptureModeEnum.PICC.name)
            84 -> PalPinpadException(-3, -38, CardInfo.CaptureModeEnum.PICC.name)
            85 -> PalPinpadException(-2, -208, CardInfo.CaptureModeEnum.PICC.name)
            87 -> PalPinpadException(-3, -38, CardInfo.CaptureModeEnum.PICC.name)

            else -> PalPinpadException(-99, -99, "Invalid resultCode: ${res.resultCode}")
        }
    }
}
