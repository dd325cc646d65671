/*
 * Records pinpad calls as JSON log lines: the wrapped command, the delay measured by a shared
 * timer, then the wrapped result, and returns the call's own value.
 */
package br.com.calnolio.selvetix.hal.recorder

import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.Cmd
import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.CmdObject
import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.Res
import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.ResObject
import com.google.gson.Gson
import org.slf4j.Logger

fun PinpadResult.toRes() = Res(command, output, resultCode)
/**
 * Used for calls that give back only a status code; for example, `0 toRes cmd` builds a Res with
 * cmd's command name, empty output and result code 0.
 */
infix fun Int.toRes(cmd: Cmd) = Res(cmd.command, resultCode = this)

fun Logger.logCommand(gson: Gson, timer: TimerMockRecorder, cmd: Cmd) {
    info(gson.toJson(CmdObject(cmd)))
    timer.registerBegin()
}

fun Logger.logResult(gson: Gson, timer: TimerMockRecorder, res: Res) {
   info(gson.toJson(ResObject(res)))
    timer.registerBegin()
}

/**
 * The order of steps matters. Logging the command resets the timer's start, so the delay logged
 * after func measures mostly func's own run before the result line is written.
 */
fun Logger.registerMockResult(gson: Gson, timer: TimerMockRecorder, cmd: Cmd, func: () -> PinpadResult): PinpadResult {
    logCommand(gson, timer, cmd)
    val ret = func()
    timer.logDelay()
    logResult(gson, timer, ret.toRes())

    return ret
}

fun Logger.registerMockReturn(gson: Gson, timer: TimerMockRecorder, cmd: Cmd, func: () -> Int): Int {
    logCommand(gson, timer, cmd)
    val ret = func()
    timer.logDelay()
    logResult(gson, timer, ret.toRes(cmd))

    return ret
}
