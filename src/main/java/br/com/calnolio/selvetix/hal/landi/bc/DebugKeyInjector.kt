/*
 * Loads a fixed debug DUKPT key into a pinpad taken from DeviceHelper. needsKeyInjection asks the
 * pinpad whether the debug key slot already holds a key. injectKey, which LandiPinpad calls only
 * when that check says a key is needed, opens the pinpad, loads the IPEK and then the KSN, and
 * closes it again. Both methods reach the device through a remote service and pass any
 * RemoteException on to their caller.
 */
package br.com.calnolio.selvetix.hal.landi.bc

import android.os.RemoteException
import com.alnolix.lar.apos.DeviceHelper
import com.brirara.apiservice.aidl.pinpad.UPinpad

// The last argument selects the DUKPT key system
class DebugKeyInjector(deviceHelper: DeviceHelper, private val upinpad: UPinpad = deviceHelper.getPinpad(0, 0, 1)) {

    companion object {
        const val STONE_DEBUG_KEY_INDEX = 0x00

        /**
         * Sixteen bytes handed to loadIpek as the key material.
         */
        val STONE_DEBUG_IPEK = byteArrayOf(
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte()
        )

        /**
         * Ten bytes handed to loadKsn once the key load has ended.
         */
        val STONE_DEBUG_KSN = byteArrayOf(
            0x20.toByte(),
            0x14.toByte(),
            0x11.toByte(),
            0x25.toByte(),
            0xFF.toByte(),
            0x99.toByte(),
            0x99.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte()
        )
    }

    /**
     * close runs in finally, so the pinpad is closed even when a load step throws, and the
     * exception still reaches the caller. The KSN is loaded only after endKeyLoad returns.
     */
    @Throws(RemoteException::class)
    fun injectKey() {
        upinpad.also {
            try {
                it.open()
                it.setEchoChar('T')
                it.setKeyMode(0)
                it.startKeyLoad()
                it.loadIpek(0x00, 0x00, STONE_DEBUG_IPEK);
                it.endKeyLoad()
                it.loadKsn(0x00, STONE_DEBUG_KSN)
            } finally {
                it.close()
            }
        }
    }

    /**
     * True when checkKey reports false for slot STONE_DEBUG_KEY_INDEX; callers inject only in that case.
     */
    @Throws(RemoteException::class)
    fun needsKeyInjection() = !upinpad.checkKey(STONE_DEBUG_KEY_INDEX)
}
