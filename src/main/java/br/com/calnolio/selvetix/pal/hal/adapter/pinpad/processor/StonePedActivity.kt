package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import br.com.calnolio.selvetix.pal.hal.R

/**
 * Activity that shows the entered PIN digits masked.
 *
 * [onShowPinEntry] updates the masked input and [onClosePed] closes the activity.
 */
class StonePedActivity : Activity() {

    private var closePed: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.nokeyboard)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        // Cleared on pause so digit updates stop reaching a view that is no longer shown.
        onShowPinEntry = null
        super.onPause()
        // Zero animation ids turn off the transition.
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        val textView = findViewById<TextView>(R.id.input)
        // Set again on every resume, bound to this instance's view.
        onShowPinEntry = {
            runOnUiThread {
                // For example, 4 digits show "****"; zero or fewer show empty text.
                textView?.text = if (it > 0) EMPTY.padStart(it, MASK_CHAR) else EMPTY
            }
        }
        closePed = {
            runOnUiThread {
                finishAndRemoveTask()
            }
        }
        onClosePed = closePed
        super.onResume()
    }

    override fun onDestroy() {
        // Cleared on destroy so the close callback no longer holds this instance, unless a newer
        // screen has set its own.
        if (onClosePed === closePed) onClosePed = null
        super.onDestroy()
    }

    companion object {
        const val EMPTY = ""
        const val MASK_CHAR = '*'

        var onShowPinEntry: ((Int) -> Unit)? = null
        var onClosePed: (() -> Unit)? = null
    }
}
