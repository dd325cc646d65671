package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

/**
 * Creates a Hal [PinpadCallbacks] from the given lambdas
 *
 * @param abort callback when a current operation is cancelled
 * @param event callback when an event occurs
 * @param menu callback when a new interactive menu is placed
 * @param pin callback when entering PIN
 */
fun callbacks(
    abort: () -> Unit = { },
    event: (eventId: Int, params: String) -> Int = { _, _ -> 0 },
    menu: (id: Int, title: String, items: Array<PinpadCallbacks.MenuItem>, callback: PinpadCallbacks.MenuResult) -> Unit = { _, _, _, _ -> },
    pin: (publicKey: String, timeout: Long, minLen: Int) -> Int = { _, _, _ -> 0 },
): PinpadCallbacks {
    // Each override only forwards to its lambda. With the defaults, onEvent and onShowPinEntry
    // return 0, and onAbort does nothing.
    return object : PinpadCallbacks {
        override fun onAbort() {
            abort()
        }

        override fun onEvent(eventId: Int, eventParam: String): Int {
            return event(eventId, eventParam)
        }

        /**
         * The default menu lambda never calls menuResult, so a caller relying on it must supply
         * its own.
         */
        override fun onShowMenu(
            eventId: Int,
            eventParam: String,
            items: Array<PinpadCallbacks.MenuItem>,
            menuResult: PinpadCallbacks.MenuResult,
        ) {
            menu(eventId, eventParam, items, menuResult)
        }

        /**
         * The arguments are handed over by position, so the lambda receives message, amount and
         * digits in that order.
         */
        override fun onShowPinEntry(message: String, amount: Long, digits: Int): Int {
            return pin(message, amount, digits)
        }
    }
}
