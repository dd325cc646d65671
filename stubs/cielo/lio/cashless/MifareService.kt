// Stand-in for the terminal's cashless service (package cielo.lio.cashless), started with the
// actions cielo.lio.cashless.mifare.*: each operation runs on a simulated MIFARE Classic card and
// the reply goes back by a broadcast on the request's cbAction, with result "R00" on success.
// Error results: R01 no card, R02 authentication refused, R03 sector not authenticated, R04 block
// out of range, R05 data not 16 bytes, R06 not a value block, R07 value out of range.
package cielo.lio.cashless

import android.app.Service
import android.content.Intent
import android.os.IBinder

class MifareService : Service() {

    /** A MIFARE Classic 1K card: 16 sectors of 4 blocks, block 3 the trailer with key A and key B. */
    class Card(val uid: ByteArray, private val blocks: Array<ByteArray> = Array(64) { trailerOrEmpty(it) }) {
        var authenticatedSector = -1

        fun block(sector: Int, block: Int): ByteArray = blocks[sector * 4 + block]

        fun write(sector: Int, block: Int, data: ByteArray) {
            blocks[sector * 4 + block] = data.copyOf()
        }

        fun key(sector: Int, type: Char): ByteArray =
            if (type == 'B') block(sector, 3).copyOfRange(10, 16) else block(sector, 3).copyOfRange(0, 6)

        companion object {
            private fun trailerOrEmpty(index: Int) =
                if (index % 4 == 3) ByteArray(6) { -1 } + byteArrayOf(0xFF.toByte(), 0x07, 0x80.toByte(), 0x69) + ByteArray(6) { -1 }
                else ByteArray(16)
        }
    }

    class Failure(val result: String, message: String) : Exception(message)

    companion object {
        /** The card on the reader; null when there is none. */
        var card: Card? = null

        /** Reads the value of a value block: the value, its inverse and the value again. */
        fun valueOf(block: ByteArray): Int? {
            val value = int(block, 0)
            return if (int(block, 4) == value.inv() && int(block, 8) == value) value else null
        }

        fun valueBlock(value: Int, address: Int): ByteArray {
            val bytes = ByteArray(16)
            put(bytes, 0, value)
            put(bytes, 4, value.inv())
            put(bytes, 8, value)
            val a = address.toByte()
            bytes[12] = a; bytes[13] = a.toInt().inv().toByte(); bytes[14] = a; bytes[15] = a.toInt().inv().toByte()
            return bytes
        }

        private fun int(b: ByteArray, at: Int) =
            (b[at].toInt() and 0xFF) or ((b[at + 1].toInt() and 0xFF) shl 8) or
                ((b[at + 2].toInt() and 0xFF) shl 16) or ((b[at + 3].toInt() and 0xFF) shl 24)

        private fun put(b: ByteArray, at: Int, v: Int) {
            for (i in 0..3) b[at + i] = (v shr (8 * i)).toByte()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val cbAction = intent?.getStringExtra("cbAction")
        if (cbAction != null) {
            val reply = Intent(cbAction)
            intent.getStringExtra("cbPackage")?.let { reply.setPackage(it) }
            try {
                val data = run(intent.action.orEmpty().substringAfterLast('.'), intent)
                reply.putExtra("result", "R00").putExtra("detail", "OK")
                data?.let { reply.putExtra("data", it) }
            } catch (failure: Failure) {
                reply.putExtra("result", failure.result).putExtra("detail", failure.message)
            }
            sendBroadcast(reply)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun run(operation: String, intent: Intent): ByteArray? {
        val card = card ?: throw Failure("R01", "Nenhum cartão no leitor")
        val sector = intent.getByteExtra("sector", -1).toInt()
        val block = intent.getByteExtra("block", -1).toInt()
        return when (operation) {
            "DETECT" -> card.uid
            "DEACTIVATE" -> { card.authenticatedSector = -1; null }
            "AUTHENTICATE" -> {
                if (sector !in 0..15) throw Failure("R04", "Setor $sector inválido")
                val type = intent.getCharExtra("keyType", 'A')
                if (!card.key(sector, type).contentEquals(intent.getByteArrayExtra("key") ?: ByteArray(0))) {
                    card.authenticatedSector = -1
                    throw Failure("R02", "Chave $type recusada no setor $sector")
                }
                card.authenticatedSector = sector
                null
            }
            else -> {
                checkAccess(card, sector, block)
                when (operation) {
                    "READ" -> card.block(sector, block)
                    "WRITE" -> {
                        val data = intent.getByteArrayExtra("data")
                        if (data == null || data.size != 16) throw Failure("R05", "Bloco de 16 bytes esperado")
                        card.write(sector, block, data); null
                    }
                    "INCREMENT", "DECREMENT" -> {
                        val value = valueOf(card.block(sector, block)) ?: throw Failure("R06", "Bloco $block não é de valor")
                        val step = intent.getByteExtra("value", 0).toLong()
                        val result = value + if (operation == "INCREMENT") step else -step
                        if (result < 0 || result > Int.MAX_VALUE) throw Failure("R07", "Valor $result fora dos limites")
                        card.write(sector, block, valueBlock(result.toInt(), sector * 4 + block)); null
                    }
                    "BACKUP", "RESTORE" -> {
                        val destination = intent.getByteExtra("destinationBlock", -1).toInt()
                        checkAccess(card, sector, destination)
                        val source = card.block(sector, block)
                        // Restoring moves a value; backing up copies any data block.
                        if (operation == "RESTORE" && valueOf(source) == null) throw Failure("R06", "Bloco $block não é de valor")
                        card.write(sector, destination, source); null
                    }
                    else -> throw Failure("R04", "Operação $operation desconhecida")
                }
            }
        }
    }

    /** Data blocks 0 to 2 of the authenticated sector. */
    private fun checkAccess(card: Card, sector: Int, block: Int) {
        if (sector != card.authenticatedSector) throw Failure("R03", "Setor $sector não autenticado")
        if (block !in 0..2) throw Failure("R04", "Bloco $block inválido")
    }
}
