package stone.providers.commands

/**
 * Builds a pinpad command: its three-letter id, then each block as a three-digit length followed by
 * the block's fixed-width fields.
 */
abstract class CommandRequestAbstract {
    var commandId: String? = null
    private val builder = StringBuilder()
    private var blockStart = -1

    open val command: String?
        get() = builder.toString()

    fun addStringAtCommand(value: String?) {
        builder.append(value.orEmpty())
    }

    fun addBooleanAtCommand(value: Boolean) {
        builder.append(if (value) '1' else '0')
    }

    fun addIntAtCommand(value: Int, size: Int) {
        builder.append(value.toString().padStart(size, '0'))
    }

    fun startCommandBlock() {
        blockStart = builder.length
    }

    fun stopCommandBlock() {
        builder.insert(blockStart, (builder.length - blockStart).toString().padStart(3, '0'))
        blockStart = -1
    }
}
