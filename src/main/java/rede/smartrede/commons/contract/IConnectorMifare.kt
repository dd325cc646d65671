/*
 * Contract for driving a MIFARE contactless card reader asynchronously, where every operation
 * except cancelDetection reports its outcome through a MifareResult callback instead of a return
 * value. Cards are first detected, then a sector is authenticated with a key of a given
 * MifareKeyType before its blocks are read, written, adjusted, backed up or restored by sector and
 * block index.
 */
package rede.smartrede.commons.contract

import rede.smartrede.commons.mifare.MifareKeyType
import rede.smartrede.commons.mifare.MifareResult

interface IConnectorMifare {
    fun detectCards(onResult: (MifareResult) -> Unit)
    fun authenticateSector(keyType: MifareKeyType, key: ByteArray, sectorIndex: Byte, responseCallback: (MifareResult) -> Unit)
    fun readBlock(sectorIndex: Byte, blockIndex: Byte, responseCallback: (MifareResult) -> Unit)
    fun writeBlock(sectorIndex: Byte, blockIndex: Byte, data: ByteArray, responseCallback: (MifareResult) -> Unit)
    /**
     * Indices and amounts are single bytes, so each increment or decrement step is limited to the
     * Byte range.
     */
    fun incrementValue(sectorIndex: Byte, blockIndex: Byte, value: Byte, responseCallback: (MifareResult) -> Unit)
    fun decrementValue( sectorIndex: Byte, blockIndex: Byte, value: Byte, responseCallback: (MifareResult) -> Unit)
    fun activateCard(responseCallback: (MifareResult) -> Unit)
    fun powerOff(responseCallback: (MifareResult) -> Unit)
    fun backupBlock(sectorIndex: Byte, blockIndex: Byte, targetBlockIndex: Byte, responseCallback: (MifareResult) -> Unit)
    fun restoreBlock(sectorIndex: Byte, blockIndex: Byte, targetBlockIndex: Byte, responseCallback: (MifareResult) -> Unit)
    fun cancelDetection()
}
