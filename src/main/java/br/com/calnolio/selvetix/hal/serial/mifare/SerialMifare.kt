package br.com.calnolio.selvetix.hal.serial.mifare

import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType

@Suppress("UNUSED_PARAMETER")
internal class SerialMifare(properties: Map<String, Any>) : Mifare(properties) {

    /**
     * These three are declared to return Nothing, so the compiler treats code after a call to them
     * as unreachable.
     */
    override fun cancelDetection(): Nothing = TODO()

    override fun detectCards(mifareCallback: MifareCardCallback): Nothing = TODO()

    override fun powerOff(): Nothing = TODO()

    /**
     * The Int-returning operations also throw before any result code exists.
     */
    override fun activateCard(): Int = TODO()

    override fun authenticateSector(keyType: MifareKeyType, key: ByteArray, sector: Byte): Int =
        TODO()

    override fun readBlock(sector: Byte, block: Byte, data: ByteArray): Int = TODO()

    override fun writeBlock(sector: Byte, block: Byte, data: ByteArray): Int = TODO()

    override fun incrementValue(sector: Byte, block: Byte, value: Byte): Int = TODO()

    override fun decrementValue(sector: Byte, block: Byte, value: Byte): Int = TODO()

    override fun backupBlock(sector: Byte, srcBlock: Byte, dstBlock: Byte): Int = TODO()

    override fun restoreBlock(sector: Byte, srcBlock: Byte, dstBlock: Byte): Int = TODO()
}
