/*
 * Runs each PHCBinderContract call as one synchronous transaction on remote through call. The call
 * helper writes DESCRIPTOR and the arguments, transacts with the method's code from
 * PHCBinderContract_Stub, and reads the stub's status int before any result.
 */
package br.com.calnolio.selvetix.phc.client.contract

import android.os.IBinder
import android.os.Parcel
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier

/**
 * The [Remoter] client side of [PHCBinderContract]: each call goes through [remote] as one
 * transaction; an exception the service threw is thrown here again.
 */
class PHCBinderContract_Proxy(private val remote: IBinder) : PHCBinderContract {

    private fun <T> call(code: Int, write: Parcel.() -> Unit, read: Parcel.() -> T): T {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(PHCBinderContract_Stub.DESCRIPTOR)
            data.write()
            remote.transact(code, data, reply, 0)
            // A nonzero status means the stub caught an exception and wrote it in place of a
            // result, so the result is read only on zero.
            if (reply.readInt() != 0) throw reply.readSerializable() as Exception
            return reply.read()
        } finally {
            reply.recycle()
            data.recycle()
        }
    }

    override fun updateHosts(requestReason: RequestReasonEnum?) =
        call(PHCBinderContract_Stub.UPDATE_HOSTS, { writeString(requestReason?.name) }) {}

    /**
     * The stub writes the host with writeTypedObject, so a service that found none yields null
     * here.
     */
    override fun priorityHost(serviceName: String): ServiceHost? =
        call(PHCBinderContract_Stub.PRIORITY_HOST, { writeString(serviceName) }) { readTypedObject(ServiceHost.CREATOR) }

    override fun fallbackHost(serviceName: String): ServiceHost? =
        call(PHCBinderContract_Stub.FALLBACK_HOST, { writeString(serviceName) }) { readTypedObject(ServiceHost.CREATOR) }

    /**
     * Written in the order the stub reads them; the environment goes as its enum name and is
     * rebuilt there with valueOf.
     */
    override fun configure(terminal: TerminalIdentifier, environment: EnvironmentEnum) =
        call(PHCBinderContract_Stub.CONFIGURE, { writeTypedObject(terminal, 0); writeString(environment.name) }) {}
}
