/*
 * Holds process-wide SDK settings. init stores the security keys, a weak reference to the context
 * and the chosen gateway, then starts the PHC service binding. The context getter, and the two
 * lazy data-container objects built from it, need init to have run first. release unbinds the
 * service.
 */
package br.com.calnolio.sdk.android.commons.config

import android.content.Context
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.calnolio.selvetix.datacontainer.api.invoice.resolver.InvoiceDataResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.phc.client.PHCHelper
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.sdk.android.commons.config.domain.model.SecurityKeys
import org.slf4j.LoggerFactory
import java.lang.ref.WeakReference

object SdkConfiguration {
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var securityKeys: SecurityKeys
    private var _context: WeakReference<Context>? = null
    private var _gateway: WeakReference<AcquirerGateway>? = null
    val context: Context
        get() {
            // Throws IllegalStateException if init never ran or the referenced context has been
            // garbage-collected.
            return checkNotNull(_context?.get()) { "SdkConfiguration.init() should be configured" }
        }


    val gateway: AcquirerGateway get() {
        // Logs and falls back to STONE, rather than failing, when init has not run.
        return _gateway?.get() ?: run {
            LoggerFactory.getLogger("SDKConfiguration").info("AcquirerGateway should be configured")
            AcquirerGateway.STONE
        }
    }

    /**
     * Built once, on first access, from the context held at that moment; a later init does not
     * rebuild it.
     */
    val dataContainerApiProvider: ApiProvider by lazy {
        ApiProvider(context)
    }

    val invoiceDataContainerApi: InvoiceDataResolver by lazy {
        val packageName = context.packageName
        val packageManager = br.com.calnolio.selvetix.datacontainer.api.resolver.PackageManager(
            context.packageManager
        )
        val contentResolver = context.contentResolver
        InvoiceDataResolver(
            ContentProviderResolver(
                packageName,
                packageManager,
                contentResolver
            )
        )
    }

    /**
     * Uses the context stored by init, so it must run after _context is set; fallback is called
     * before the bind attempt.
     */
    private fun startPHCService() {
        PHCHelper.getInstance().fallback(context)
        // Retry binding when the first bind attempt fails
        PHCHelper.getInstance().bindService(context, onError = {
            PHCHelper.getInstance().bindServiceRetry(context)
        })
    }

    fun init(
        context: Context,
        securityKeys: SecurityKeys,
        gateway: AcquirerGateway = AcquirerGateway.STONE
    ) {
        this.securityKeys = securityKeys
        this._context = WeakReference(context)
        this._gateway = WeakReference(gateway)
        this.startPHCService()
    }

    fun release() {
        PHCHelper.getInstance().unbindService()
    }
}
