/*
 * Implements the app's Pinpad on top of a PinpadConfig from the pinpad library, which is built
 * once in init and gets the app callbacks through the extension adapters. Construction first
 * injects the debug key when the device reports mode 3, then applies any runtime PIN skin, then
 * builds the config. For this, properties must hold a Context under KEY_CONTEXT. Most overrides
 * forward their input and either return the library's Int status or convert a returned
 * PinpadMessage. genericCmd intercepts two command shapes, and getCard and the PIN and chip calls
 * add setup or side effects around the library call.
 */
package br.com.calnolio.selvetix.hal.landi.bc

import android.content.Context
import android.os.RemoteException
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback
import com.alnolix.lar.apos.DeviceHelper
import com.brirara.apiservice.aidl.icreader.UICCpuReader
import kotlin.concurrent.thread
import pinpad.PinpadConfig

class LandiPinpad(
    properties: Map<String, Any>,
    runtimeProperties: MutableMap<String, Any>,
    callbacks: PinpadCallbacks
) : Pinpad(properties, runtimeProperties, callbacks) {

    /**
     * Assigned once in init and used by every override that follows.
     */
    private val ingenicoPinpad: PinpadConfig

    init {
        configureDebugKeysIfNeeded()
        configurePinSkin()
        // bypass-allowed starts as true here, but getCard overwrites it from runtimeProperties on
        // every call.
        ingenicoPinpad = PinpadConfig.build(
            mutableMapOf(
                "context" to properties["KEY_CONTEXT"],
                "clss-ms-disabled" to arrayOf(
                    "A000000003",
                    "A000000004"
                ),
                "extended-aid-table" to true,
                "bypass-allowed" to true
            ),
            callbacks.toIngenicoCallbacks()
        );
    }


    @Throws(RemoteException::class)
    private fun configureDebugKeysIfNeeded() {
        // Throws if KEY_CONTEXT is missing or is not a Context, which aborts construction.
        val context = properties["KEY_CONTEXT"] as Context
        val deviceHelper = DeviceHelper.getInstance()
        deviceHelper.bind(context)
        deviceHelper.isConnected()

        // A null deviceManager or deviceInfo makes the safe-call chain null, which is not equal to
        // 3, so injection is skipped.
        if (
            deviceHelper.deviceManager?.deviceInfo?.mode == 3
        ) {
            val injector = DebugKeyInjector(deviceHelper)
            if (injector.needsKeyInjection()) {
                injector.injectKey()
            }
        }
    }

    private fun configurePinSkin() {
        val context = properties["KEY_CONTEXT"] as Context
        // Read on every call, so a change to the runtime skin property takes effect on the next
        // PIN or chip call. When the property is null, the PinSkin is built but nothing is set or
        // submitted.
        val runtimeSkinName = runtimeProperties["KEY_INGENICO_ACTIVITY_PIN"] as String?
        PinSkin(context).apply {
            if (runtimeSkinName != null) {
                skinName = runtimeSkinName
                isDisordered = false
                submit()
            }
        }
    }

    override fun abort() {
        ingenicoPinpad.abort()
    }

    override fun changeParameter(input: String): Int {
        return ingenicoPinpad.changeParameter(
            input
        )
    }

    /**
     * Callback calls like this return the library's Int status and report later through the
     * wrapped callback. Synchronous calls such as defineWKPAN convert the returned PinpadMessage
     * with toPinpadResult.
     */
    override fun checkEvent(input: String, result: PinpadResultCallback): Int {
        return ingenicoPinpad.checkEvent(
            input,
            result.toIngenicoPinpadResultCallback()
        )
    }

    override fun chipDirect(
        input: String,
        result: PinpadResultCallback
    ): Int {
        return ingenicoPinpad.genericCmd(
            input,
            result.toIngenicoPinpadResultCallback()
        )
    }

    override fun close(): Int {
        return ingenicoPinpad.close()
    }

    override fun defineWKPAN(input: String): PinpadResult {
        return ingenicoPinpad.defineWKPAN(
            input
        ).toPinpadResult()
    }

    override fun display(input: String): Int {
        return ingenicoPinpad.display(
            input
        )
    }

    override fun displayEx(input: String): Int {
        return ingenicoPinpad.displayEx(
            input
        )
    }

    override fun encryptBuffer(input: String): PinpadResult {
        return ingenicoPinpad.encryptBuffer(
            input
        ).toPinpadResult()
    }

    override fun finishChip(input: String): PinpadResult {
        return ingenicoPinpad.finishChip(
            input
        ).toPinpadResult()
    }

    override fun genericCmd(
        input: String,
        result: PinpadResultCallback
    ): Int {

        // Card presence query, answered from the IC reader on a background thread
        return if (input == "040040140") {

            // If the IC reader cannot be obtained, 16 is returned at once and no callback is ever
            // sent.
            val reader: UICCpuReader
            try {
                reader = DeviceHelper.getInstance().cpuReader
            } catch (exception: Exception) {
                return 16
            }

            // The presence check runs on a new thread, so 0 is returned before any result. A card
            // gives output 00201, no card gives 00200, and a reader exception is reported as
            // return code 16.
            thread {

                try {
                    if (reader.isCardIn()) {

                        result.onPinpadResult(
                            PinpadResult(
                                "GEN",
                                "00201",
                                0
                            )
                        )

                    } else {

                        result.onPinpadResult(
                            PinpadResult(
                                "GEN",
                                "00200",
                                0
                            )
                        )

                    }
                } catch (e: Exception) {

                    result.onPinpadResult(
                        PinpadResult(
                            "GEN",
                            16
                        )
                    )

                }

            }

            0

        } else if (
            Regex("04\\d{3}04\\d{3}.*")
                .matches(input)
        ) {

            // Rewrite the old get-TLV command into the new command format
            val content = Regex("04\\d{3}04\\d{3}(.*)")
                .find(input)
                ?.groupValues
                ?.let {
                    // The +2 counts the two characters of GEN_CMD_NEW_GET_TLV, and both
                    // three-digit fields of the old command are dropped. For example,
                    // 04006040049F26 captures 9F26 (length 4), so cmdSize is 6 and the new command
                    // is 03006029F26.
                    val cmdSize = it.get(1).length + 2
                    return@let GEN_NEW_ACQ + "%03d".format(cmdSize) + GEN_CMD_NEW_GET_TLV + it.get(1)
                }

            // A null content yields 11 without calling the library.
            if (content == null) {
                11
            } else {
                ingenicoPinpad.genericCmd(
                    content
                ) {
                    // Drops the first three characters of the output, then prefixes size
                    // (remaining length + 3) and quantity (remaining length / 2). For example,
                    // 007AABBCCDD becomes 011004AABBCCDD. Null or blank output becomes "", and
                    // lengths above 999 print with more than three digits.
                    val returnMessage = it.output
                        ?.takeIf { output -> output.isNotBlank() }
                        ?.let { output ->
                            val returnValuesOnly = output.substring(3)
                            val size = returnValuesOnly.length + 3
                            val quantity = returnValuesOnly.length / 2
                            return@let "%03d%03d%s".format(size, quantity, returnValuesOnly)
                        } ?: ""

                    result.onPinpadResult(
                        PinpadResult(
                            it.command,
                            returnMessage,
                            it.returnCode
                        )
                    )
                }
            }
        } else {
            // Any other command passes through unchanged, with the standard result adapter.
            ingenicoPinpad.genericCmd(
                input,
                result.toIngenicoPinpadResultCallback()
            )
        }
    }

    override fun getCard(
        input: String,
        result: PinpadResultCallback
    ): Int {
        // Refreshed from runtimeProperties before each card read, so a BYPASS_ALLOWED change
        // applies to the next getCard. An absent key passes null.
        ingenicoPinpad.setProperty("bypass-allowed", runtimeProperties["BYPASS_ALLOWED"])
        return ingenicoPinpad.getCard(
            input,
            result.toIngenicoPinpadResultCallback {
                // Beep when a contactless card was read
                if (it.resultCode == 0) {
                    // The output prefix is checked against CLSS and CLSS_MS only on result code 0.
                    // A beeper exception is swallowed by the adapter, so the card result is still
                    // delivered.
                    if (it.output.startsWith(CLSS) || it.output.startsWith(CLSS_MS)) {
                        DeviceHelper.getInstance().beeper.beep(CLSS_BEEP_TIME)
                    }
                }
            }
        )
    }

    override fun getDUKPT(input: String): PinpadResult {
        return ingenicoPinpad.getDUKPT(
            input
        ).toPinpadResult()
    }

    override fun getInfo(input: String): PinpadResult {
        return ingenicoPinpad.getInfo(
            input
        ).toPinpadResult()
    }

    override fun getKey(result: PinpadResultCallback): Int {
        return ingenicoPinpad.getKey(
            result.let {
                it.toIngenicoPinpadResultCallback()
            }
        )
    }

    override fun getPIN(input: String, result: PinpadResultCallback): Int {
        // The skin is reapplied before getPIN and both goOnChip overloads.
        configurePinSkin()
        return ingenicoPinpad.getPIN(
            input,
            result.toIngenicoPinpadResultCallback()
        )
    }

    override fun getTimeStamp(input: String): PinpadResult {
        return ingenicoPinpad.getTimeStamp(
            input
        ).toPinpadResult()
    }

    override fun goOnChip(
        input: String,
        result: PinpadResultCallback
    ): Int {
        configurePinSkin()
        return ingenicoPinpad.goOnChip(
            input,
            result.toIngenicoPinpadResultCallback()
        )
    }

    override fun open(): Int {
        return ingenicoPinpad.open()
    }

    override fun removeCard(input: String, result: PinpadResultCallback): Int {
        return ingenicoPinpad.removeCard(
            input,
            result.toIngenicoPinpadResultCallback()
        )
    }

    override fun resumeGetCard(): Int {
        return ingenicoPinpad.resumeGetCard()
    }

    override fun tableLoadEnd(): Int {
        return ingenicoPinpad.tableLoadEnd()
    }

    override fun tableLoadInit(input: String): Int {
        return ingenicoPinpad.tableLoadInit(
            input
        )
    }

    override fun tableLoadRec(input: String): Int {
        return ingenicoPinpad.tableLoadRec(
            input
        )
    }

    override fun close(input: String): Int {
        return ingenicoPinpad.close(input)
    }

    override fun finishChip(
        input: String,
        tags: String
    ): PinpadResult {
        return ingenicoPinpad.finishChip(
            input,
            tags
        ).toPinpadResult()
    }

    override fun open(input: String): Int {
        // input is not passed on; this calls the same library open as open().
        return ingenicoPinpad.open()
    }

    override fun goOnChip(
        input: String,
        tags: String,
        tagsOpt: String,
        result: PinpadResultCallback
    ): Int {
        configurePinSkin()
        return ingenicoPinpad.goOnChip(
            input,
            tags,
            tagsOpt,
            result.toIngenicoPinpadResultCallback()
        )
    }

    companion object {

        /**
         * Value passed to beeper.beep after a contactless read in getCard.
         */
        private const val CLSS_BEEP_TIME = 500

        /**
         * GEN_NEW_ACQ and GEN_CMD_NEW_GET_TLV form the prefix of each rewritten TLV command in
         * genericCmd.
         */
        private const val GEN_NEW_ACQ = "03"
        private const val GEN_OLD_ACQ = "04"

        private const val G0401_OPER = "4"
        private const val G0401_SLOT = "0"
        private const val G0401_INLEN = "004"
        private const val G0401_OUTLEN = "002"

        private const val G0401_ICC_PRESENT = "1"
        private const val G0401_ICC_NOT_PRESENT = "0"

        private const val GEN_CMD_ICC_STATUS = "01"
        private const val GEN_CMD_NEW_GET_TLV = "02"
        private const val GEN_CMD_OLD_GET_TLV = "04"

        /**
         * Compared with the start of getCard output to decide whether to beep.
         */
        private const val CLSS = "06"
        private const val CLSS_MS = "05"


    }
}
