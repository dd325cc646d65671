/*
 * Koin modules that wire repositories to data sources, and data sources to API interfaces backed
 * by resolver classes built from the Android application context. Data flows from a repository
 * through a data-container data source into the API singletons, then into a
 * ContentProviderResolver or DataContainer built from the package name, package manager and
 * content resolver. Every definition is a lazy singleton, so androidContext() must be supplied
 * when Koin starts or the first resolver creation throws.
 */
package stone.di

import br.com.calnolio.selvetix.datacontainer.api.authorization.AuthorizationApi
import br.com.calnolio.selvetix.datacontainer.api.authorization.resolver.AuthorizationDataResolver
import br.com.calnolio.selvetix.datacontainer.api.cancellation.CancellationApi
import br.com.calnolio.selvetix.datacontainer.api.cancellation.resolver.CancellationDataResolver
import br.com.calnolio.selvetix.datacontainer.api.invoice.InvoiceApi
import br.com.calnolio.selvetix.datacontainer.api.invoice.resolver.InvoiceDataResolver
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantApi
import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.MerchantDataResolver
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeApi
import br.com.calnolio.selvetix.datacontainer.api.probe.resolver.ProbeDataResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.DataContainer
import br.com.calnolio.selvetix.datacontainer.api.resolver.DataContainerResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.PackageManager
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalApi
import br.com.calnolio.selvetix.datacontainer.api.reversal.resolver.ReversalDataResolver
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionApi
import br.com.calnolio.selvetix.datacontainer.api.transaction.resolver.TransactionDataResolver
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import stone.repository.merchant.MerchantRepository
import stone.repository.merchant.MerchantRepositoryImpl
import stone.repository.source.DataContainerMerchantDataSource
import stone.repository.source.DataContainerTransactionDataSource
import stone.repository.transaction.TransactionRepository
import stone.repository.transaction.TransactionRepositoryImpl

/**
 * Each get() is resolved by the constructor parameter's type when the singleton is first
 * requested, so a type missing from every loaded module fails at that moment, not at compile time.
 */
val repositoryModule = module {
    // The cast makes TransactionRepository the bound type, so callers must ask for the interface,
    // since a request for TransactionRepositoryImpl finds no definition.
    single {
        TransactionRepositoryImpl(
            get(),
            get()
        ) as TransactionRepository
    }
    single {
        MerchantRepositoryImpl(
            get()
        ) as MerchantRepository
    }
}

val dataContainerDataSourceModule = module {
    // Bound under its concrete class, with the named arguments mapping each API singleton below to
    // its constructor slot.
    single {
        DataContainerTransactionDataSource(
            transactionApi = get(),
            authorizationApi = get(),
            cancellationApi = get(),
            reversalApi = get(),
            dataContainer = get(),
            invoiceApi = get(),
            probeApi = get()
        )
    }

    single {
        DataContainerMerchantDataSource(
            merchantApi = get()
        )
    }

    single<TransactionApi> {
        TransactionDataResolver(get())
    }

    single<AuthorizationApi> {
        AuthorizationDataResolver(get())
    }

    single<CancellationApi> {
        CancellationDataResolver(get())
    }

    single<ReversalApi> {
        ReversalDataResolver(get())
    }

    single<MerchantApi> {
        MerchantDataResolver(contentProviderResolver = get())
    }

    // The platform package manager is wrapped in the library's own PackageManager type before
    // being passed in.
    single<ContentProviderResolver> {
        ContentProviderResolver(
            applicationId = androidContext().packageName,
            packageManager = PackageManager(androidContext().packageManager),
            contentResolver = androidContext().contentResolver
        )
    }

    // Built from the same three Android inputs as ContentProviderResolver but kept as a separate
    // singleton, exposed only as DataContainer.
    single<DataContainer> {
        DataContainerResolver(
            androidContext().packageName,
            PackageManager(androidContext().packageManager),
            androidContext().contentResolver
        )
    }

    single<InvoiceApi> {
        InvoiceDataResolver(get())
    }

    single<ProbeApi> {
        ProbeDataResolver(get())
    }
}
