/*
 * Keeps the start of a measured span and logs the elapsed milliseconds as a JSON delay line.
 * Calling registerBegin first makes the span start at that call rather than at construction.
 */
package br.com.calnolio.selvetix.hal.recorder

import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.DelayObject
import com.google.gson.Gson
import org.slf4j.Logger

class TimerMockRecorder(val gson: Gson, val logger: Logger) {
    var begin = System.currentTimeMillis()
    var end = System.currentTimeMillis()

    fun logDelay() {
        // For example, with begin at 1000 and the clock at 1250, this logs a delay of 250.
        end = System.currentTimeMillis()
        logger.info(gson.toJson(DelayObject(end - begin)))
    }

    fun registerBegin() {
        begin = System.currentTimeMillis()
    }

}
