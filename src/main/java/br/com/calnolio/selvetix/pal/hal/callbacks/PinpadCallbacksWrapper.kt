/*
 * Forwards each pinpad callback to a replaceable delegate, so the object handed to the pinpad can
 * stay the same while handlers change. wrap installs a delegate, and clear restores a default. The
 * default ignores aborts and returns 0 for events and PIN entry. It answers every menu with
 * setResult(10, -1).
 */
package br.com.calnolio.selvetix.pal.hal.callbacks

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

class PinpadCallbacksWrapper : PinpadCallbacks {
    companion object {
        //ref: Null Object Pattern
        private val NOTHING = object : PinpadCallbacks {
            override fun onAbort() = Unit

            override fun onEvent(eventId: Int, eventParam: String) = 0

            override fun onShowMenu(
                eventId: Int, eventParam: String, items: Array<PinpadCallbacks.MenuItem>,
                menuResult: PinpadCallbacks.MenuResult
            ) {
                // The default still fills in the menu result instead of leaving it unset.
                menuResult.setResult(10, -1)
            }

            override fun onShowPinEntry(message: String, amount: Long, digits: Int) = 0
        }
    }

    /**
     * Never null: it starts as NOTHING and returns to it on clear.
     */
    private var wrapped: PinpadCallbacks = NOTHING

    fun clear() {
        wrapped = NOTHING
    }

    override fun onAbort() {
        wrapped.onAbort()
    }

    override fun onEvent(eventId: Int, eventParam: String): Int {
        return wrapped.onEvent(eventId, eventParam)
    }

    override fun onShowMenu(
        eventId: Int, eventParam: String, items: Array<PinpadCallbacks.MenuItem>,
        menuResult: PinpadCallbacks.MenuResult
    ) {
        wrapped.onShowMenu(eventId, eventParam, items, menuResult)
    }

    override fun onShowPinEntry(message: String, amount: Long, digits: Int): Int {
        return wrapped.onShowPinEntry(message, amount, digits)
    }

    fun wrap(callback: PinpadCallbacks) {
        this.wrapped = callback
    }
}
