package br.com.calnolio.sdk.android.infrastructure.helpers

import android.os.SystemClock

/**
 * The clock and the pause of waiting loops: time since boot, so a change of the wall clock does not
 * shorten or stretch a wait.
 */
class TimeHelper {

    fun getCurrentTime(): Long = SystemClock.elapsedRealtime()

    fun sleep(millis: Long) = SystemClock.sleep(millis)
}
