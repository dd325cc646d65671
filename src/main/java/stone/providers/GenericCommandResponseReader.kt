/*
 * Reads fixed-width fields one after another from a command response string. A cursor starts at 6,
 * just past a 3-character id and a 3-digit status.
 */
package stone.providers

import stone.utils.StringUtils

/**
 * For example, a response starting "ABC012" has id "ABC" and status 12.
 */
class GenericCommandResponseReader(
    val response: String, var position: Int = 6
) {

    /**
     * At position 6, readString(4) returns characters 6 to 9 and moves the cursor to 10. A field
     * running past the end throws StringIndexOutOfBoundsException.
     */
    internal fun readString(length: Int): String {
        val string = response.substring(position, position + length)

        goToIndex(length)

        return string
    }

    private fun goToIndex(length: Int) {
        this.position += length
    }

    /**
     * A field that StringUtils.isEmpty treats as empty reads as 0, and the cursor still advances.
     */
    internal fun readInt(length: Int): Int =
        readString(length)
            .takeIf { !StringUtils.isEmpty(it) }
            ?.toInt()
            ?: 0

    internal fun readLong(length: Int): Long? {
        return readString(length).toLong()
    }

    /**
     * One character: "0" gives false, any other digit true.
     */
    internal fun readBoolean(): Boolean {
        return readString(1).toInt() != 0
    }

    companion object {

        internal fun id(response: String): String {
            return response.substring(0, 3)
        }

        internal fun status(response: String): Int {
            val string = response.substring(3, 6)

            return string.toInt()
        }
    }
}
