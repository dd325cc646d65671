/*
 * Holds the protocol's framing control bytes as Byte constants, plus two count limits, each set to
 * three.
 */
package br.com.calnolio.selvetix.hal.serial.bc.protocol

class ProtocolConstants {
    companion object {
        const val SYN: Byte = 0x16
        const val ETB: Byte = 0x17
        const val EOT: Byte = 0x04
        const val ACK: Byte = 0x06
        const val NAK: Byte = 0x15
        const val CAN: Byte = 0x18

        const val MAX_NAK_COUNT = 3
        const val MAX_CAN_COUNT = 3
    }
}
