/*
 * Reads the header id and status at offsets 0 and 3, a three-digit length at 6 and a one-digit
 * event at 9. If the response is malformed, the error is logged and fields not yet read stay 0.
 */
package stone.providers.commands.cke

import stone.providers.commands.CommandResponseAbstract
import stone.utils.LogUtils

class CkeResponseCommand(response: String): CommandResponseAbstract(response = response) {
    private var ckeEvent: Int = 0

    init {
        try {
            commandLength = readInt(3)

            ckeEvent = readInt(1)
        } catch (e: Exception) {
            LogUtils.logeInternal("Erro", "Error in CkeResponse constructor", e)
        }
    }

    val isCtls: Boolean
        get() = ckeEvent == 3
}
