/*
 * Turns each annotated field of a target into a live service proxy: bind walks the fields,
 * resolves each field's action to one service, binds to it by explicit class and records the
 * connection under the target. Connections are keyed by the target's identity, so unbind must get
 * the very object bind got, and it unbinds every connection recorded for it. An exception while
 * resolving or binding one field goes to the failure callbacks with its action, and the remaining
 * fields are still tried.
 */
package binding

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import java.lang.reflect.Field
import java.util.IdentityHashMap
import util.service.annotation.ServiceConnectionCallback
import util.service.annotation.ServiceConnectionFailureCallback
import util.service.annotation.ServiceInfo

/**
 * Binds the services named by the [ServiceInfo] fields of an object: each field gets the
 * generated `<Type>_Proxy(IBinder)` of the bound binder, and the object's
 * [ServiceConnectionCallback] and [ServiceConnectionFailureCallback] methods are told how it went.
 */
object ServiceBinder {

    private val bound = IdentityHashMap<Any, MutableList<Pair<Context, ServiceConnection>>>()

    fun bind(target: Any, context: Context) {
        fields(target.javaClass).forEach { field ->
            val action = field.getAnnotation(ServiceInfo::class.java)!!.serviceIntent
            try {
                val service = context.packageManager.resolveService(Intent(action), 0)?.serviceInfo
                    ?: throw IllegalStateException("No service answers $action")
                val connection = object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                        // A field of type a.b.IFoo gets a new a.b.IFoo_Proxy built around the
                        // binder, each time the service connects.
                        field.set(target, Class.forName(field.type.name + "_Proxy")
                            .getConstructor(IBinder::class.java).newInstance(binder))
                        notify(target, ServiceConnectionCallback::class.java, action, true)
                    }

                    override fun onServiceDisconnected(name: ComponentName) {
                        notify(target, ServiceConnectionCallback::class.java, action, false)
                    }
                }
                val intent = Intent(action).setClassName(service.packageName, service.name)
                val ok = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
                // Recorded before the result is checked, so unbind also calls unbindService for a
                // bind that returned false.
                synchronized(bound) { bound.getOrPut(target) { mutableListOf() }.add(context to connection) }
                check(ok) { "Cannot bind $action" }
            } catch (e: Exception) {
                notify(target, ServiceConnectionFailureCallback::class.java, action, e)
            }
        }
    }

    fun unbind(target: Any) {
        synchronized(bound) { bound.remove(target) }?.forEach { (context, connection) ->
            context.unbindService(connection)
        }
    }

    /**
     * Includes private and inherited fields, the subclass's own first.
     */
    private fun fields(type: Class<*>?): List<Field> = if (type == null) emptyList() else
        type.declaredFields.filter { it.isAnnotationPresent(ServiceInfo::class.java) }
            .onEach { it.isAccessible = true } + fields(type.superclass)

    private fun notify(target: Any, annotation: Class<out Annotation>, vararg args: Any) {
        // Only public methods, inherited ones included, are invoked, with the action and then the
        // connected flag or the exception.
        target.javaClass.methods.filter { it.isAnnotationPresent(annotation) }.forEach { it.invoke(target, *args) }
    }
}
