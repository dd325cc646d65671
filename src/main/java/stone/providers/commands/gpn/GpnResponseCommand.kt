/*
 * Parses a response that carries only a PIN block and a key serial number, in the same way as the
 * GOC response. The raw string is stored in encrypt() form by the superclass, decrypted in init,
 * and read by width (3, 16, 20) with GenericCommandResponseReader. Both strings are kept in
 * encrypt() form, and a parse failure is only logged.
 */
package stone.providers.commands.gpn

import stone.providers.GenericCommandResponseReader
import stone.providers.commands.CommandResponseAbstract
import stone.utils.LogUtils
import stone.utils.extensions.decrypt
import stone.utils.extensions.encrypt

class GpnResponseCommand(response: String): CommandResponseAbstract(
    GenericCommandResponseReader.id(response),
    GenericCommandResponseReader.status(response),
    response.encrypt()
) {

    var pinBlk: String? = null
        private set
    var keySerialNumber: String? = null
        private set

    init {
        try {
            val responseDecrypted = this.response.decrypt()
            val gpn = GenericCommandResponseReader(responseDecrypted)
            this.commandLength = gpn.readInt(3)
            // pinBlk must be read before keySerialNumber because the reader advances past each
            // field.
            this.pinBlk = gpn.readString(16).encrypt()
            this.keySerialNumber = gpn.readString(20).encrypt()
        } catch (e: Exception) {
            LogUtils.logeInternal("Erro", "Error in GpnResponse constructor", e)
        }
    }

    override fun toString(): String {
        return "GpnResponseCommand{" +
                "pinBlk='" + pinBlk + '\'' +
                ", keySerialNumber='" + keySerialNumber + '\'' +
                '}'
    }

}
