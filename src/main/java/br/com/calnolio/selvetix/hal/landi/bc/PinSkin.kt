package br.com.calnolio.selvetix.hal.landi.bc

import android.content.Context
import android.content.Intent

/**
 * Custom safe pinpad skin, applied through a broadcast to the pin entry server.
 */
class PinSkin(val context: Context) {

    /**
     * Specify the name of the skin to use.
     */
    var skinName: String? = null

    /**
     * Specify the gravity of the pinpad
     */
    var pinGravity: Int? = null

    /**
     * Specify the width of the pinpad
     */
    var pinWidth: Int? = null

    /**
     * Specify the height of the pinpad
     */
    var pinHeight: Int? = null

    /**
     * Specifies the amount of dim behind the safepad
     */
    var dimAmount: Int? = null

    /**
     * If true, show the input
     */
    var isInputShown: Boolean? = null

    /**
     * If true, intercept the Back key
     */
    var isBackKeyHandled: Boolean? = null

    /**
     * If true, lay out the keys in random order.
     */
    var isDisordered: Boolean? = null

    /**
     * Only properties that were set are sent. A null property is left out of the intent entirely
     * rather than sent with a default. Every call sends a new broadcast, so later property changes
     * take effect only on the next submit.
     */
    fun submit() {
        val i = Intent(SET_SKIN_ACTION)
        skinName?.let { i.putExtra(SKIN_NAME, it) }
        pinGravity?.let { i.putExtra(GRAVITY, it) }
        pinWidth?.let { i.putExtra(PIN_WIDTH, it) }
        pinHeight?.let { i.putExtra(PIN_HEIGHT, it) }
        dimAmount?.let { i.putExtra(DIM_AMOUNT, it) }
        isInputShown?.let { i.putExtra(SHOW_INPUT, it) }
        isBackKeyHandled?.let { i.putExtra(HANDLE_BACK_KEY, it) }
        isDisordered?.let { i.putExtra(DISORDER, it) }
        context.sendBroadcast(i)
    }


    companion object {
        var SET_SKIN_ACTION = "com.landicorp.pinpad.pinentry.server.SET_SKIN"
        var PIN_HEIGHT = "skb_height"
        var PIN_WIDTH = "skb_width"
        var DIM_AMOUNT = "dim_amount"
        var SKIN_NAME = "skin_name"
        var GRAVITY = "gravity"
        var SHOW_INPUT = "show_input"
        var HANDLE_BACK_KEY = "handle_back_key"
        var DISORDER = "disorder"
    }

}
