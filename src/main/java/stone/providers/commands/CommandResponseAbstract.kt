/*
 * Reads a fixed-width text response through a position cursor that every read method moves forward
 * by the width it consumes, so fields must be read in wire order. When id or status is not passed
 * in, init reads them from the first three and next three characters. Subclass init blocks then
 * continue from there, at offset 6 when both were read.
 */
package stone.providers.commands

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date

import stone.utils.StringUtils

open class CommandResponseAbstract @JvmOverloads constructor(
    var id: String? = null,
    var status: Int? = null,
    var response: String
) {
    var commandLength: Int = 0
    private var position: Int = 0

    init {
        position = 0

        // id and status come from the response header when they are not supplied
        if (this.id == null)
            this.id = readString(3)

        if (this.status == null)
            this.status = readInt(3)
    }

    private fun goToIndex(index: Int) {
        position += index
    }

    fun left(): Int {
        return response.length - position
    }

    /**
     * A field of "0" gives false and any other number gives true; text that is not a number throws
     * from toInt.
     */
    fun readBoolean() = readString(1).toInt() != 0

    fun readInt(qtd: Int): Int {
        val e = readString(qtd)
        // An empty field (per StringUtils.isEmpty) gives 0; spaces or letters throw from toInt.
        return if (StringUtils.isEmpty(e)) 0 else e.toInt()
    }

    fun readLong(qtd: Int) = readString(qtd).toLong()

    fun readString(qtd: Int): String {
        // substring throws when position + qtd passes the end of response, and the cursor is then
        // not moved.
        val retorno = response.substring(position, position + qtd)
        goToIndex(qtd)
        return retorno
    }

    @SuppressLint("SimpleDateFormat")
    fun readDateTime(qtd: Int, format: String): Date? {
        var retorno: Date? = null
        try {
            val value = readString(qtd)

            // A field of exactly six spaces gives null without parsing. A parse failure is caught
            // and also gives null, but the cursor has already moved past the field.
            if (value != "      ") {
                val sdf = SimpleDateFormat(format)
                retorno = sdf.parse(value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return retorno
    }

    /**
     * A null status also counts as failure.
     */
    fun sucessInRequest() = status == 0

    override fun toString(): String {
        return "CommandResponseAbstract{" +
                "response='" + response + '\''.toString() +
                ", id='" + id + '\''.toString() +
                ", status=" + status +
                '}'.toString()
    }
}
