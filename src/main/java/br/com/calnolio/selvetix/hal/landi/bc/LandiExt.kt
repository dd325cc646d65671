/*
 * Adapts between the app's pinpad interfaces and those of the pinpad library. The callback adapter
 * forwards each library event to the app's PinpadCallbacks, swapping null strings for "" and
 * turning menu strings into MenuItem values. The result adapter turns each library PinpadMessage
 * into a PinpadResult, runs an optional hook, then hands the result to the app's
 * PinpadResultCallback. LandiPinpad wraps every callback it passes to the library with these
 * adapters.
 */
package br.com.calnolio.selvetix.hal.landi.bc

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuItem
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback
import com.alnolix.lar.bc.PinpadCallbacks as IngenicoPinpadCallbacks
import com.alnolix.lar.bc.PinpadOutputHandler
import pinpad.PinpadMessage

fun PinpadCallbacks.toIngenicoCallbacks(): IngenicoPinpadCallbacks {
    return object : IngenicoPinpadCallbacks {

        override fun onAbort() {
            this@toIngenicoCallbacks.onAbort()
        }

        override fun onShowMenu(
            title: Int,
            param: String?,
            items: Array<String>,
            result: IngenicoPinpadCallbacks.MenuResult
        ) {
            // The library's MenuResult is wrapped, so the app's choice of button and item goes
            // straight back to the library.
            this@toIngenicoCallbacks.onShowMenu(
                title,
                param ?: "",
                items.toMenuItem(),
                result.toMenuResult()
            )

        }

        /**
         * Library messages are routed to onEvent, and the Int it returns is handed back to the
         * library unchanged.
         */
        override fun onShowMessage(message: Int, param: String?): Int {
            return this@toIngenicoCallbacks.onEvent(
                message,
                param ?: ""
            )
        }

        override fun onShowPinEntry(title: String?, amount: Long, digits: Int): Int {
            return this@toIngenicoCallbacks.onShowPinEntry(title ?: "", amount, digits)
        }

    }
}


fun PinpadResultCallback.toIngenicoPinpadResultCallback(
    preResult: (PinpadResult) -> Unit = {}
): PinpadOutputHandler {
    // preResult runs before onPinpadResult, and any Exception it throws is swallowed. A failing
    // hook, such as the beep in LandiPinpad.getCard, therefore does not stop the result from
    // reaching the app.
    return PinpadOutputHandler {

        val result = it.toPinpadResult()
        try {
            preResult(result)
        } catch (e: Exception) {
        }

        onPinpadResult(result)
    }
}

/**
 * Each string becomes the first field of a MenuItem, and the second field is always "".
 */
private fun Array<String>.toMenuItem(): Array<MenuItem> {
    return this.map { MenuItem(it, "") }.toTypedArray()
}

private fun IngenicoPinpadCallbacks.MenuResult.toMenuResult(): MenuResult {
    return object : MenuResult {

        override fun setResult(button: Int, selectedItem: Int) {
            this@toMenuResult.setResult(button, selectedItem)
        }

    }
}

/**
 * Copies command, output and returnCode positionally into PinpadResult.
 */
fun PinpadMessage.toPinpadResult(): PinpadResult {
    return PinpadResult(
        this.command,
        this.output,
        this.returnCode
    )
}
