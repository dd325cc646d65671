/*
 * Dispatches the proxy's transactions to service and writes each outcome as a status int: 0 then
 * any result, or 1 then the serialized exception. Argument reads mirror the proxy's writes
 * exactly.
 */
package br.com.calnolio.selvetix.phc.client.contract

import android.os.Binder
import android.os.Parcel
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier

/**
 * The [Remoter] service side of [PHCBinderContract]: runs each transaction of
 * [PHCBinderContract_Proxy] on [service] and writes back its result or the exception it threw.
 */
open class PHCBinderContract_Stub(private val service: PHCBinderContract) : Binder() {

    companion object {
        const val DESCRIPTOR = "br.com.calnolio.selvetix.phc.client.contract.PHCBinderContract"
        /**
         * The four codes must stay consecutive, since onTransact recognizes its own transactions
         * by the range UPDATE_HOSTS..CONFIGURE and leaves CONFIGURE to the when's else branch.
         */
        const val UPDATE_HOSTS = FIRST_CALL_TRANSACTION
        const val PRIORITY_HOST = FIRST_CALL_TRANSACTION + 1
        const val FALLBACK_HOST = FIRST_CALL_TRANSACTION + 2
        const val CONFIGURE = FIRST_CALL_TRANSACTION + 3
    }

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code !in UPDATE_HOSTS..CONFIGURE) return super.onTransact(code, data, reply, flags)
        // Outside the try, so a wrong interface token throws SecurityException out of onTransact
        // rather than becoming a status-1 reply.
        data.enforceInterface(DESCRIPTOR)
        try {
            val host = when (code) {
                // An unknown reason name makes valueOf throw IllegalArgumentException, which the
                // catch returns to the proxy.
                UPDATE_HOSTS -> service.updateHosts(data.readString()?.let { RequestReasonEnum.valueOf(it) })
                PRIORITY_HOST -> service.priorityHost(data.readString()!!)
                FALLBACK_HOST -> service.fallbackHost(data.readString()!!)
                else -> service.configure(data.readTypedObject(TerminalIdentifier.CREATOR)!!,
                    EnvironmentEnum.valueOf(data.readString()!!))
            }
            reply?.writeInt(0)
            // Only the two host lookups send a result; after the other calls the status is the
            // whole reply.
            if (code == PRIORITY_HOST || code == FALLBACK_HOST) reply?.writeTypedObject(host as ServiceHost?, 0)
        } catch (e: Exception) {
            reply?.writeInt(1)
            reply?.writeSerializable(e)
        }
        return true
    }
}
