/*
 * Turns a content URI path into the DatabaseProvider that serves that table. Each provider is
 * built on first request and then reused. The factory holds the database, the content authority
 * string and two lambdas that create the system-config DAO and the receipt data source. Each
 * provider receives the authority plus the DAOs or database it works with. createDatabaseProvider
 * strips every slash from the incoming path, compares it with fixed keys stripped the same way,
 * and returns the cached provider or throws for an unknown path.
 */
package br.com.calnolio.selvetix.datacontainer.data.factory

import android.content.Context

import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.cancellation.CancellationDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.capture.CaptureRequestDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.errorinformation.ErrorInformationDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.fullreceipt.FullReceiptDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.invoice.InvoiceDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequestDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequiredDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.receipt.ReceiptDataSourceImpl
import br.com.calnolio.selvetix.datacontainer.data.receipt.ReceiptDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.report.ReportDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequestDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequiredDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.saleshistory.SalesHistoryDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.submerchant.SubMerchantDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.system.config.SystemConfigDao
import br.com.calnolio.selvetix.datacontainer.data.system.config.SystemConfigDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDatabaseProvider

/**
 * The two lambda parameters default to building their objects from context. Each is invoked only
 * when its matching lazy provider is first read, so passing a different lambda changes what those
 * providers receive without touching the database-backed ones.
 */
class DatabaseProviderFactory(
    private val context: Context,
    private val database: DataContainerDataBase,
    private val authority: String,
    private val systemConfigDaoProvider: () -> SystemConfigDao = { SystemConfigDao(context) },
    private val receiptDatasourceProvider: () -> ReceiptDataSourceImpl = { ReceiptDataSourceImpl(context) }
) {

    // Kotlin's default lazy mode is synchronized, so concurrent first lookups still build one
    // instance, and every later lookup of the same path returns that instance. This provider is
    // given both the authorization and transaction DAOs, not just its own.
    private val authorizationDatabaseProvider by lazy {
        AuthorizationDatabaseProvider(
            authorizationDao = database.authorizationDao(),
            transactionDao = database.transactionDao(),
            authority = authority
        )
    }

    // Receives its own DAO and also the whole database.
    private val invoiceDatabaseProvider by lazy {
        InvoiceDatabaseProvider(
            invoiceDao = database.invoiceDao(),
            dataBase = database,
            authority = authority
        )
    }

    // Receives the cancellation DAO plus the authorization and transaction DAOs.
    private val cancellationDatabaseProvider by lazy {
        CancellationDatabaseProvider(
            cancellationDao = database.cancellationDao(),
            authorizationDao = database.authorizationDao(),
            transactionDao = database.transactionDao(),
            authority = authority
        )
    }

    private val merchantDatabaseProvider by lazy {
        MerchantDatabaseProvider(
            merchantDao = database.merchantDao(),
            authority = authority
        )
    }

    private val reversalRequestDatabaseProvider by lazy {
        ReversalRequestDatabaseProvider(
            reversalRequestDao = database.reversalRequestDao(),
            authority = authority
        )
    }

    private val reversalRequiredDatabaseProvider by lazy {
        ReversalRequiredDatabaseProvider(
            reversalRequiredDao = database.reversalRequiredDao(),
            authority = authority
        )
    }

    private val probeRequestDatabaseProvider by lazy {
        ProbeRequestDatabaseProvider(
            probeRequestDao = database.probeRequestDao(),
            authority = authority
        )
    }

    private val probeRequiredDatabaseProvider by lazy {
        ProbeRequiredDatabaseProvider(
            probeRequiredDao = database.probeRequiredDao(),
            authority = authority
        )
    }

    // Declared with the interface type, while the other fields keep their concrete type; all of
    // them leave createDatabaseProvider as DatabaseProvider either way.
    private val subMerchantDatabaseProvider: DatabaseProvider by lazy {
        SubMerchantDatabaseProvider(
            subMerchantDao = database.subMerchantDao(),
            authority = authority
        )
    }

    // The transaction, report, full receipt and sales history providers take the database itself
    // rather than a single DAO.
    private val transactionDatabaseProvider by lazy {
        TransactionDatabaseProvider(
            dataBase = database,
            authority = authority
        )
    }

    private val reportDatabaseProvider by lazy {
        ReportDatabaseProvider(
            dataBase = database,
            authority = authority
        )
    }

    // systemConfigDaoProvider runs here, once, on first access to this field.
    private val systemConfigDatabaseProvider by lazy {
        SystemConfigDatabaseProvider(
            systemConfigDao = systemConfigDaoProvider(),
            authority = authority
        )
    }

    // receiptDatasourceProvider runs here, once, on first access to this field.
    private val receiptDatabaseProvider by lazy {
        ReceiptDatabaseProvider(
            receiptDataSource = receiptDatasourceProvider(),
            authority = authority
        )
    }

    private val fullReceiptDatabaseProvider by lazy {
        FullReceiptDatabaseProvider(
            database = database,
            authority = authority
        )
    }

    private val errorInformationDatabaseProvider by lazy {
        ErrorInformationDatabaseProvider(
            errorsDao = database.errorInformationDao(),
            authority = authority
        )
    }

    private val salesHistoryDatabaseProvider by lazy {
        SalesHistoryDatabaseProvider(database = database, authority = authority)
    }

    private val captureRequestDataBaseProvider by lazy {
        CaptureRequestDatabaseProvider(
            captureRequestDao = database.captureRequestDao(),
            authority = authority
        )
    }

    // Removes every slash, not only leading or trailing ones. For example, "/invoice/" and
    // "invoice" both become "invoice", and "a/b" becomes "ab".
    private fun removeSlash(string: String) = string.replace("/", "")

    // Matching is exact and case-sensitive after slash removal. "Invoice/" and "submerchant" reach
    // the else branch, and underscores in keys such as "sub_merchant" must be present in the path.
    fun createDatabaseProvider(uriPath: String): DatabaseProvider {
        // Both the path and each key go through removeSlash, so whether a key is written with a
        // trailing slash does not affect matching.
        return when (removeSlash(uriPath)) {
            removeSlash("authorization/") -> {
                authorizationDatabaseProvider
            }

            removeSlash("invoice/") -> {
                invoiceDatabaseProvider
            }

            // This key has no trailing slash, unlike its neighbours, but it still matches
            // "cancellation/" because both sides are stripped.
            removeSlash("cancellation") -> {
                cancellationDatabaseProvider
            }

            removeSlash("merchant/") -> {
                merchantDatabaseProvider
            }

            removeSlash("reversalRequest/") -> {
                reversalRequestDatabaseProvider
            }

            removeSlash("reversalRequired/") -> {
                reversalRequiredDatabaseProvider
            }

            removeSlash("probeRequest/") -> {
                probeRequestDatabaseProvider
            }

            removeSlash("probeRequired/") -> {
                probeRequiredDatabaseProvider
            }

            // Becomes "sub_merchant", so the path must keep its underscore.
            removeSlash("sub_merchant/") -> {
                subMerchantDatabaseProvider
            }

            removeSlash("transaction/") -> {
                transactionDatabaseProvider
            }

            removeSlash("report/") -> {
                reportDatabaseProvider
            }

            removeSlash("system_config/") -> {
                systemConfigDatabaseProvider
            }

            removeSlash("receipt/") -> {
                receiptDatabaseProvider
            }

            removeSlash("full_receipt/") -> {
                fullReceiptDatabaseProvider
            }

            removeSlash("errorInformation/") -> {
                errorInformationDatabaseProvider
            }

            // Becomes "sales_history"; the underscore must be present in the path.
            removeSlash("sales_history/") -> {
                salesHistoryDatabaseProvider
            }
            // The stripped key is "captureRequest". The field behind it is spelled
            // captureRequestDataBaseProvider.
            removeSlash("captureRequest/") -> {
                captureRequestDataBaseProvider
            }
            else -> {
                // The message carries the caller's original path, slashes included, not the
                // stripped form used for matching.
                throw UnsupportedOperationException(uriPath)
            }
        }
    }
}
