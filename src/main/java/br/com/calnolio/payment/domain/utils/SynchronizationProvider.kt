/*
 * Creates a new ConditionVariable or CountDownLatch on each call; the latch starts at count.
 */
package br.com.calnolio.payment.domain.utils

import android.os.ConditionVariable
import java.util.concurrent.CountDownLatch

class SynchronizationProvider {
    fun conditionVariable(): ConditionVariable = ConditionVariable()
    fun countDownLatch(count: Int): CountDownLatch = CountDownLatch(count)
}
