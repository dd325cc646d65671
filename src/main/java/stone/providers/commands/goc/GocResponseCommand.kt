/*
 * Parses a command response string into typed fields. The constructor passes the raw string to
 * CommandResponseAbstract with id and status read from it and the body run through encrypt(); init
 * then decrypts that stored copy and reads fixed-width fields in sequence with
 * GenericCommandResponseReader. Each read advances the reader, so the order of reads defines the
 * layout. pinBlk, keySerialNumber and emvData are kept only in their encrypt() form.
 */
package stone.providers.commands.goc

import stone.providers.GenericCommandResponseReader
import stone.providers.commands.CommandResponseAbstract
import stone.utils.LogUtils
import stone.utils.extensions.decrypt
import stone.utils.extensions.encrypt

class GocResponseCommand(response: String) : CommandResponseAbstract(GenericCommandResponseReader.id(response),
    GenericCommandResponseReader.status(response), response.encrypt()) {

    /**
     * Decison
     */
    var decision: Int = 0
        private set
    /**
     * Signature
     */
    var isSignature: Boolean = false
        private set
    /**
     * Pin offline
     */
    var isPinOffline: Boolean = false
        private set
    /**
     * Errors pin offline
     */
    var errorsPinOffline: Int = 0
        private set
    /**
     * Pin blocked
     */
    var isPinBlocked: Boolean = false
        private set
    /**
     * Pin online
     */
    var isPinOnline: Boolean = false
        private set
    /**
     * Pin encriptado
     */
    var pinBlk: String? = null
        private set
    /**
     * Serial number
     */
    var keySerialNumber: String? = null
        private set
    /**
     * Emv data lenght
     */
    var emvDataLength: Int = 0
        private set
    /**
     * Emv data
     */
    var emvData: String? = null
        private set
    /**
     * Aquirer lenght
     */
    var acquirerLength: Int = 0
        private set

    init {
        try {
            // this.response holds the encrypt() form set by the superclass, so it has to be
            // decrypted before any field can be read.
            val responseDecripted = this.response.decrypt()
            val goCis = GenericCommandResponseReader(responseDecripted)
            // commandLength is inherited. The widths passed to readInt and readString (3, 1, 16,
            // 20, 3) must match the response layout, or every later field shifts.
            this.commandLength = goCis.readInt(3)
            this.decision = goCis.readInt(1)
            this.isSignature = goCis.readBoolean()
            this.isPinOffline = goCis.readBoolean()
            this.errorsPinOffline = goCis.readInt(1)
            this.isPinBlocked = goCis.readBoolean()
            this.isPinOnline = goCis.readBoolean()
            this.pinBlk = goCis.readString(16).encrypt()
            this.keySerialNumber = goCis.readString(20).encrypt()
            this.emvDataLength = goCis.readInt(3)
            if (this.emvDataLength > 0)
                // Twice emvDataLength characters are read. For example, a length of 10 consumes 20
                // characters before acquirerLength is read.
                this.emvData = goCis.readString(this.emvDataLength * 2).encrypt()
            else
                this.emvData = "".encrypt()
            this.acquirerLength = goCis.readInt(3)
        } catch (e: Exception) {
            // A failure keeps the values of the fields already read and leaves the rest at their
            // defaults. The object is still constructed.
            LogUtils.logeInternal("Erro", "Error in GocResponse constructor", e)
        }

    }

    /**
     * Prints pinBlk, keySerialNumber and emvData in their encrypt() form, not decrypted.
     */
    override fun toString(): String {
        return "GocResponseCommand{" +
                "decision=" + decision +
                ", signature=" + isSignature +
                ", pinOffline=" + isPinOffline +
                ", errorsPinOffline=" + errorsPinOffline +
                ", pinBlocked=" + isPinBlocked +
                ", pinOnline=" + isPinOnline +
                ", pinBlk='" + pinBlk + '\''.toString() +
                ", keySerialNumber='" + keySerialNumber + '\''.toString() +
                ", emvDataLength=" + emvDataLength +
                ", emvData='" + emvData + '\''.toString() +
                ", acquirerLength=" + acquirerLength +
                '}'.toString()
    }

    /**
     * Names the numeric decision codes 0, 1 and 2. Compare value with decision to interpret it.
     */
    enum class Decision private constructor(val value: Int) {

        OFFLINE_APPROVED_TRANSACTION(0
        ), DENIED_TRANSACTION(1
        ), TRANSACTION_REQUIRES_ONLINE_AUTHORIZATION(2
        );
    }
}
