/*
 * Lazily builds the API objects for the data container, each exposed as an interface type. Every
 * typed API except dataContainerApi wraps one shared ContentProviderResolver. That resolver is
 * itself created on first use from the application's package name, a PackageManager wrapper and
 * the Context's ContentResolver. dataContainerApi gets its own DataContainerResolver, built from
 * the same three inputs. Since every property uses lazy, nothing is constructed until it is first
 * read, and each object is created once per ApiProvider instance.
 */
package br.com.calnolio.selvetix.datacontainer.api

import android.content.Context

import br.com.calnolio.selvetix.datacontainer.api.authorization.AuthorizationApi
import br.com.calnolio.selvetix.datacontainer.api.authorization.resolver.AuthorizationDataResolver
import br.com.calnolio.selvetix.datacontainer.api.cancellation.CancellationApi
import br.com.calnolio.selvetix.datacontainer.api.cancellation.resolver.CancellationDataResolver
import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureApi
import br.com.calnolio.selvetix.datacontainer.api.capture.resolver.CaptureDataResolver
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformationApi
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.resolver.ErrorInformationDataResolver
import br.com.calnolio.selvetix.datacontainer.api.fullreceipt.FullReceiptApi
import br.com.calnolio.selvetix.datacontainer.api.fullreceipt.FullReceiptDataResolver
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantApi
import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.MerchantDataResolver
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeApi
import br.com.calnolio.selvetix.datacontainer.api.probe.resolver.ProbeDataResolver
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptApi
import br.com.calnolio.selvetix.datacontainer.api.receipt.resolver.ReceiptDataResolver
import br.com.calnolio.selvetix.datacontainer.api.report.ReportApi
import br.com.calnolio.selvetix.datacontainer.api.report.resolver.ReportDataResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.DataContainer
import br.com.calnolio.selvetix.datacontainer.api.resolver.DataContainerResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.PackageManager
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalApi
import br.com.calnolio.selvetix.datacontainer.api.reversal.resolver.ReversalDataResolver
import br.com.calnolio.selvetix.datacontainer.api.salesHistory.SalesHistoryApi
import br.com.calnolio.selvetix.datacontainer.api.salesHistory.resolver.SalesHistoryDataResolver
import br.com.calnolio.selvetix.datacontainer.api.system.config.SystemConfigApi
import br.com.calnolio.selvetix.datacontainer.api.system.config.resolver.SystemConfigDataResolver
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionApi
import br.com.calnolio.selvetix.datacontainer.api.transaction.resolver.TransactionDataResolver

class ApiProvider constructor(private val context: Context) {

    /**
     * One wrapper over the platform package manager, shared by both resolvers below.
     */
    private val dataContainerPackageManager by lazy {

        PackageManager(context.packageManager)
    }

    /**
     * Created on the first read of any typed API below. The package name comes from the
     * application context's ApplicationInfo rather than from the passed Context directly.
     */
    private val contentProviderResolver by lazy {

        ContentProviderResolver(
            context.applicationContext.applicationInfo.packageName,
            dataContainerPackageManager,
            context.contentResolver
        )
    }

    /**
     * Not built on contentProviderResolver: this property constructs its own resolver from the
     * same package name, PackageManager wrapper and ContentResolver, so reading it does not create
     * the shared resolver.
     */
    val dataContainerApi: DataContainer by lazy {
        DataContainerResolver(
            context.applicationContext.applicationInfo.packageName,
            dataContainerPackageManager,
            context.contentResolver
        )
    }

    /**
     * Each typed API from here down holds the same contentProviderResolver instance. Kotlin's lazy
     * is synchronized by default, so concurrent first reads of one property still build a single
     * object.
     */
    val authorizationApi: AuthorizationApi by lazy {
        AuthorizationDataResolver(contentProviderResolver)
    }

    val cancellationApi: CancellationApi by lazy {
        CancellationDataResolver(contentProviderResolver)
    }

    val merchantApi: MerchantApi by lazy {
        MerchantDataResolver(contentProviderResolver)
    }

    val reversalApi: ReversalApi by lazy {
        ReversalDataResolver(contentProviderResolver)
    }

    val probeApi: ProbeApi by lazy {
        ProbeDataResolver(contentProviderResolver)
    }

    val systemConfigApi: SystemConfigApi by lazy {
        SystemConfigDataResolver(contentProviderResolver)
    }

    val transactionApi: TransactionApi by lazy {
        TransactionDataResolver(contentProviderResolver)
    }

    val reportApi: ReportApi by lazy {
        ReportDataResolver(contentProviderResolver)
    }

    val errorInformationApi: ErrorInformationApi by lazy {
        ErrorInformationDataResolver(contentProviderResolver)
    }

    val receiptApi: ReceiptApi by lazy {
        ReceiptDataResolver(contentProviderResolver)
    }

    val salesHistoryApi: SalesHistoryApi by lazy {
        SalesHistoryDataResolver(contentProviderResolver)
    }

    val captureApi: CaptureApi by lazy {
        CaptureDataResolver(contentProviderResolver)
    }

    val fullReceiptApi: FullReceiptApi by lazy {
        FullReceiptDataResolver(contentProviderResolver)
    }
}
