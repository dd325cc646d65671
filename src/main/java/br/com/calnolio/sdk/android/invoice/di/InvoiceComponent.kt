/*
 * Builds the invoice module's dependencies once, on first use, as lazy singletons. Four Http
 * clients target the INVOICE endpoint through a priority host repository, each with a JSON content
 * type and differing only in how the request lambda sets method and path. Repositories get one
 * client plus the shared Gson. The two receipt repositories also get the AtomicReference that
 * their client reads its path from, so an id the repository stores is the one the lambda reads.
 */
package br.com.calnolio.sdk.android.invoice.di

import br.com.calnolio.selvetix.hal.api.provider.AutoProvider
import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.invoice.data.repository.CreatePaymentOrderRepository
import br.com.calnolio.sdk.android.invoice.data.repository.GetPaymentOrderReceiptRepository
import br.com.calnolio.sdk.android.invoice.data.repository.GsonDateAdapter
import br.com.calnolio.sdk.android.invoice.data.repository.MerchantRepository
import br.com.calnolio.sdk.android.invoice.data.repository.MetadataRepository
import br.com.calnolio.sdk.android.invoice.data.repository.RefundPaymentOrderRepository
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.request.Http
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

object InvoiceComponent {

    /**
     * Shared by every repository here, so Date fields are written and parsed by GsonDateAdapter in
     * the same way.
     */
    val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(Date::class.java, GsonDateAdapter())
            .create()
    }

    /**
     * Holds the path segment for getHttp and starts out null, so a value must be set before
     * getHttp's request lambda reads it.
     */
    val id: AtomicReference<String> by lazy {
        AtomicReference<String>()
    }

    /**
     * Kept apart from id so a probe lookup and a regular receipt lookup each read their own path
     * value.
     */
    val probeId: AtomicReference<String> by lazy {
        AtomicReference<String>()
    }

    /**
     * Each client builds its own ConnectionManager and ConnectionData, so a header added to one
     * client does not reach the others.
     */
    val createHttp: Http by lazy {
        Http(
            ConnectionManager(
                CommonPriorityHostRepository(EndpointType.INVOICE),
                ConnectionData().apply {
                    addHeader("Content-Type", "application/json")
                },
            ) {
                it.path("create")
            })
    }

    val refundHttp: Http by lazy {
        Http(
            ConnectionManager(
                CommonPriorityHostRepository(EndpointType.INVOICE),
                ConnectionData().apply {
                    addHeader("Content-Type", "application/json", )
                },
            ) {
                it.path("refund")
            })
    }

    val getHttp: Http by lazy {
        Http(
            ConnectionManager(
                CommonPriorityHostRepository(EndpointType.INVOICE),
                ConnectionData().apply {
                    addHeader("Content-Type", "application/json")
                },
            ) {
                // id is read each time this lambda runs, not when the client is built, so an id
                // set later is still used.
                it.get().path(id.get())
            })
    }

    val probeHttp: Http by lazy {
        Http(
            ConnectionManager(
                CommonPriorityHostRepository(EndpointType.INVOICE),
                ConnectionData().apply {
                    addHeader("Content-Type", "application/json")
                },
            ) {
                it.get().path(probeId.get())
            })
    }

    val createPaymentOrderRepository: CreatePaymentOrderRepository by lazy {
        CreatePaymentOrderRepository(createHttp, gson)
    }

    val refundPaymentOrderRepository: RefundPaymentOrderRepository by lazy {
        RefundPaymentOrderRepository(refundHttp, gson)
    }

    val getPaymentOrderReceiptRepository: GetPaymentOrderReceiptRepository by lazy {
        GetPaymentOrderReceiptRepository(getHttp, gson, id)
    }

    /**
     * Same class as the receipt repository, but wired to probeHttp and probeId so its lookups use
     * the probe path.
     */
    val probePaymentOrderReceiptRepository: GetPaymentOrderReceiptRepository by lazy {
        GetPaymentOrderReceiptRepository(probeHttp, gson, probeId)
    }

    /**
     * SdkConfiguration.context is read on first access, so the SDK configuration must be set up
     * before this repository is first used.
     */
    val metadataRepository: MetadataRepository by lazy {
        MetadataRepository(
            SdkConfiguration.context,
            AutoProvider.provider,
            SdkConfiguration.context.contentResolver,
        )
    }

    val merchantRepository: MerchantRepository by lazy {
        MerchantRepository(SdkConfiguration.dataContainerApiProvider)
    }
}
