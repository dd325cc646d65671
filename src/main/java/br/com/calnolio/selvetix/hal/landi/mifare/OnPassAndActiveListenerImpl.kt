/*
 * Bridges card-search events from the reader to a MifareCardCallback. On activation it asks the
 * reader for the card serial number and passes it to onSuccess. On failure it converts the status
 * with rfStatusToMifareCode and passes the result to onError.
 */
package br.com.calnolio.selvetix.hal.landi.mifare

import android.os.IBinder
import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback
import com.brirara.apiservice.aidl.rfreader.OnPassAndActiveListener
import com.brirara.apiservice.aidl.rfreader.URFReader
import org.slf4j.LoggerFactory

class OnPassAndActiveListenerImpl(
    private val mifareCallback: MifareCardCallback,
    private val rfReader: URFReader
) : OnPassAndActiveListener {

    companion object {
        private val logger = LoggerFactory.getLogger("OnPassAndActiveListenerImpl")
    }

    /**
     * Each call builds a new Stub whose methods forward to this object's onActivate and onFail, so
     * binder and direct calls share one handling path.
     */
    override fun asBinder(): IBinder = object : OnPassAndActiveListener.Stub() {
        override fun onActivate(uuid: ByteArray) {
            this@OnPassAndActiveListenerImpl.onActivate(uuid)
        }

        override fun onFail(error: Int) {
            this@OnPassAndActiveListenerImpl.onFail(error)
        }
    }

    override fun onActivate(uuid: ByteArray) {
        logger.trace("OnPassAndActiveListener.onActivate(uuid = {})", uuid)
        val result =
            rfReader.getCardSerialNo(uuid).apply {
                logger.debug("result = {}", contentToString())
            }
        mifareCallback.onSuccess(result)
    }

    override fun onFail(error: Int) {
        logger.trace("onFail(error = {})", error)
        rfStatusToMifareCode(error).apply {
            logger.debug("result = {}", this)
            mifareCallback.onError(this)
        }
    }
}
