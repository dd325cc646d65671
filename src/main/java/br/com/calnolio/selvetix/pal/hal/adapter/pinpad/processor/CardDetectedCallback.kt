package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener
import br.com.calnolio.selvetix.pal.hal.extensions.scopedOnCardReading
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Callback invoked when card is detected.
 *
 * Launches the card reading listener exactly once.
 * The [cardDetected] flag ensures the listener is only triggered once.
 */
internal class CardDetectedCallback(
    private val cardDetected: Ref.BooleanRef,
    private val readCardInfoListener: ReadCardInfoListener,
    private val scope: CoroutineScope
) : (Int, String) -> Int {
    override fun invoke(status: Int, @Suppress("UNUSED_PARAMETER") unused: String): Int {
        if (status == 1) {
            // Only status 1 counts. The flag lives in a shared ref, so after the first detection
            // later calls skip the listener while it stays true.
            if (!cardDetected.element) {
                cardDetected.element = true
                readCardInfoListener.scopedOnCardReading(scope)
            }
        }
        // Returns 0 for every status.
        return 0
    }
}
