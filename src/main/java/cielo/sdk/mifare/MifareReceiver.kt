/*
 * One-shot broadcast receiver that turns a reply whose action equals its id into a MifareResponse
 * for its callback.
 */
package cielo.sdk.mifare

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MifareReceiver(private val id: String, private val callback: MifareCallback) :
    BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == id) {
            // A missing result or detail becomes an empty string, while data may stay null.
            val result = intent.getStringExtra("result").orEmpty()
            val detail = intent.getStringExtra("detail").orEmpty()
            val data = intent.getByteArrayExtra("data")

            val response = MifareResponse(result, detail, data)

            callback.onComplete(response)
        }

        // Unregisters after any broadcast, matching or not, so it handles at most one.
        context?.unregisterReceiver(this)
    }
}
