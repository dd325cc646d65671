// Stand-in for the terminal's cashless service (package cielo.lio.cashless), started with the
// actions cielo.lio.cashless.mifare.*: each operation runs on a simulated MIFARE Classic card (the
// ContactlessCard of the terminal's reader stand-ins), and the reply goes back by a broadcast on the
// request's cbAction, with result "R00" on success.
// Error results: R01 no card, R02 authentication refused, R03 sector not authenticated, R04 block
// out of range, R05 data not 16 bytes, R06 not a value block, R07 value out of range.
package cielo.lio.cashless

import android.app.Service
import android.content.Intent
import android.os.IBinder
import br.com.mibeza.posservice.ContactlessCard

class MifareService : Service() {

    class Failure(val result: String, message: String) : Exception(message)

    companion object {
        /** The card on the reader; null when there is none. Putting a card there ends any authentication. */
        var card: ContactlessCard? = null
            set(value) {
                field = value
                authenticatedSector = -1
            }

        private var authenticatedSector = -1

        /** Reads the value of a value block: the value, its inverse and the value again. */
        fun valueOf(block: ByteArray): Int? {
            val value = int(block, 0)
            return if (int(block, 4) == value.inv() && int(block, 8) == value) value else null
        }

        private fun int(b: ByteArray, at: Int) =
            (b[at].toInt() and 0xFF) or ((b[at + 1].toInt() and 0xFF) shl 8) or
                ((b[at + 2].toInt() and 0xFF) shl 16) or ((b[at + 3].toInt() and 0xFF) shl 24)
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
            "DEACTIVATE" -> { authenticatedSector = -1; null }
            "AUTHENTICATE" -> {
                if (sector !in 0..15) throw Failure("R04", "Setor $sector inválido")
                val type = intent.getCharExtra("keyType", 'A')
                val key = if (type == 'B') card.keyB(sector) else card.keyA(sector)
                if (!key.contentEquals(intent.getByteArrayExtra("key") ?: ByteArray(0))) {
                    authenticatedSector = -1
                    throw Failure("R02", "Chave $type recusada no setor $sector")
                }
                authenticatedSector = sector
                null
            }
            else -> {
                checkAccess(sector, block)
                when (operation) {
                    "READ" -> card.getBlock(sector * 4 + block)
                    "WRITE" -> {
                        val data = intent.getByteArrayExtra("data")
                        if (data == null || data.size != 16) throw Failure("R05", "Bloco de 16 bytes esperado")
                        card.setBlock(sector * 4 + block, data); null
                    }
                    "INCREMENT", "DECREMENT" -> {
                        val value = valueOf(card.getBlock(sector * 4 + block)) ?: throw Failure("R06", "Bloco $block não é de valor")
                        val step = intent.getByteExtra("value", 0).toLong()
                        val result = value + if (operation == "INCREMENT") step else -step
                        if (result < 0 || result > Int.MAX_VALUE) throw Failure("R07", "Valor $result fora dos limites")
                        card.setValue(sector * 4 + block, result.toInt()); null
                    }
                    "BACKUP", "RESTORE" -> {
                        val destination = intent.getByteExtra("destinationBlock", -1).toInt()
                        checkAccess(sector, destination)
                        val source = card.getBlock(sector * 4 + block)
                        // Restoring moves a value; backing up copies any data block.
                        if (operation == "RESTORE" && valueOf(source) == null) throw Failure("R06", "Bloco $block não é de valor")
                        card.setBlock(sector * 4 + destination, source); null
                    }
                    else -> throw Failure("R04", "Operação $operation desconhecida")
                }
            }
        }
    }

    /** Data blocks 0 to 2 of the authenticated sector. */
    private fun checkAccess(sector: Int, block: Int) {
        if (sector != authenticatedSector) throw Failure("R03", "Setor $sector não autenticado")
        if (block !in 0..2) throw Failure("R04", "Bloco $block inválido")
    }
}
