/*
 * Builds the request text from the commandId set in init. Inside a command block, the fields
 * follow in this order: ckeKey, ckeMag, ckeIcc as one digit, and ckeCtls.
 */
package stone.providers.commands.cke

import stone.providers.commands.CommandRequestAbstract

class CkeRequestCommand : CommandRequestAbstract() {
    private var ckeIcc = 1
    private var ckeMag = true
    private var ckeCtls = true
    private var ckeKey = false

    init {
        commandId = "CKE"
    }

    override val command: String?
        get() {
            addStringAtCommand(commandId)
            startCommandBlock()
            addBooleanAtCommand(ckeKey)
            addBooleanAtCommand(ckeMag)
            addIntAtCommand(ckeIcc, 1)
            addBooleanAtCommand(ckeCtls)
            stopCommandBlock()
            return super.command
        }
}
