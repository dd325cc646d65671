package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

/**
 * Handler for the selection menu.
 *
 * Always answers with the result (0, 0), without asking the user.
 */
internal object MenuSelectionHandler : (Int, String, Array<PinpadCallbacks.MenuItem>, PinpadCallbacks.MenuResult) -> Unit {
    override fun invoke(
        status: Int,
        @Suppress("UNUSED_PARAMETER") unused: String,
        @Suppress("UNUSED_PARAMETER") unused2: Array<PinpadCallbacks.MenuItem>,
        menuResult: PinpadCallbacks.MenuResult
    ) {
        // The status and items are ignored, so every menu gets the same result, even one with no
        // items.
        menuResult.setResult(0, 0)
    }
}
