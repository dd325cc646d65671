/*
 * Shared test setup for the data container tests. apiProvider empties the shared Room database on
 * the worker thread, then makes the manifest's content provider treat the app as its caller. The
 * remaining builders give entities with fixed values, and several fields are derived from an itk,
 * stone code or transaction id. Tests run their bodies through worker, because all database work
 * has to leave the main thread and happen one block at a time on a single executor.
 */
package br.com.calnolio.selvetix.datacontainer

import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.calnolio.selvetix.datacontainer.api.invoice.Customer
import br.com.calnolio.selvetix.datacontainer.api.invoice.InstantPayment
import br.com.calnolio.selvetix.datacontainer.api.invoice.Invoice
import br.com.calnolio.selvetix.datacontainer.api.invoice.InvoiceApi
import br.com.calnolio.selvetix.datacontainer.api.invoice.resolver.InvoiceDataResolver
import br.com.calnolio.selvetix.datacontainer.api.merchant.Address
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.PackageManager
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardHolder
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstalmentType
import br.com.calnolio.selvetix.datacontainer.api.transaction.PaymentBusinessModel
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import br.com.calnolio.selvetix.datacontainer.api.transaction.VoucherType
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContentProvider
import org.robolectric.shadows.ShadowContentResolver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

/** Values the data container tests save through the client API, and a clean database per test. */
object Fixtures {

    /**
     * The default stone code for merchant and transaction, so records built with defaults belong
     * together.
     */
    const val STONE_CODE = "206192723"

    /** The client API of the app under test; its provider is the one the manifest registers. */
    fun apiProvider(): ApiProvider {
        val context = RuntimeEnvironment.getApplication()
        // The database is a process-wide singleton, so every test starts from empty tables.
        worker {
            // The same singleton instance the provider uses, so clearing it here clears what the
            // API reads.
            val database = DataContainerDataBase.getInstance(context)
            database.clearAllTables()
            // The configuration table named by ID_CONFIGURATION_DATABASE is emptied with a
            // separate DELETE as well.
            database.openHelper.writableDatabase.execSQL("DELETE FROM ${DataContainerDataBase.ID_CONFIGURATION_DATABASE}")
        }
        // Robolectric hands calls to the manifest's provider directly, without the transport that
        // names the calling package on a device; the caller here is the app itself.
        val provider = ShadowContentResolver.getProvider(Uri.parse("content://${context.packageName}"))
        Shadow.extract<ShadowContentProvider>(provider).setCallingPackage(context.packageName)
        return ApiProvider(context)
    }

    /** Invoices have no entry in ApiProvider; the SDK's configuration builds their resolver like this. */
    fun invoiceApi(): InvoiceApi {
        val context = RuntimeEnvironment.getApplication()
        return InvoiceDataResolver(
            ContentProviderResolver(context.packageName, PackageManager(context.packageManager), context.contentResolver)
        )
    }

    /**
     * A single thread means worker blocks never overlap. Every test and the reset above share this
     * one thread.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Runs [block] off the main thread, as the app's callers do: Room refuses the main thread.
     * An exception thrown by the block is rethrown here.
     */
    fun <T> worker(block: () -> T): T = try {
        // get blocks the caller until the block finishes, so worker behaves like a synchronous
        // call.
        executor.submit(Callable { block() }).get()
    } catch (e: ExecutionException) {
        // An ExecutionException from a submitted task carries the block's exception as its cause.
        // Rethrowing that cause lets the test see the original type.
        throw e.cause!!
    }

    /**
     * Parses in the JVM default time zone. Malformed text throws ParseException. Example:
     * "2024-05-01 10:00:00".
     */
    fun date(text: String): Date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text)!!

    /**
     * A single shared instance, so tests can compare a read-back address with it by equality.
     */
    val address = Address("Rua A", "10", "", "Centro", "20000000", "Rio de Janeiro", "RJ")

    /**
     * Identifying text is built from the stone code. For example, "300000001" gives sak
     * "SAK-300000001" and displayName "Loja 300000001".
     */
    fun merchant(stoneCode: String = STONE_CODE) = MerchantCommand(
        stoneCode = stoneCode,
        sak = "SAK-$stoneCode",
        displayName = "Loja $stoneCode",
        affiliationKey = "AFF-$stoneCode",
        mcc = "5411",
        taxIdentificationType = TaxIdentificationType.CNPJ,
        taxIdentificationNumber = "11222333000181",
        currencyCode = "986",
        phoneNumber = "2133334444",
        email = "loja@example.com",
        shortName = "LOJA",
        address = address,
        legalName = "Loja Ltda"
    )

    /**
     * Defaults to a credit ICC card with an empty balance. Voucher and QR code tests override the
     * type, entry mode or balance.
     */
    fun card(
        type: TransactionType = TransactionType.CREDIT,
        entryMode: Card.EntryMode = Card.EntryMode.ICC,
        balance: String = ""
    ) = Card(
        pan = "5555********4444", aid = "A0000000041010", cvm = "PIN",
        cardholderName = "MARIA SILVA", cardholderNameExtended = "MARIA DA SILVA",
        transactionType = type, voucherType = VoucherType.None, appLabel = "MASTERCARD",
        brandId = 1, brandName = "MASTERCARD", accountBalance = balance, entryMode = entryMode,
        cardHolder = CardHolder("maria@example.com"), serviceCode = "201"
    )

    /**
     * Order id and reference are derived from the itk: "pix-1" gives "order-pix-1" and
     * "ref-pix-1". The default amount is "1000" with status APPROVED.
     */
    fun transaction(
        itk: String,
        dateTime: Date,
        amount: String = "1000",
        status: Status = Status.APPROVED,
        card: Card = card(),
        stoneCode: String = STONE_CODE
    ) = TransactionCommand(
        amount = amount, itk = itk, orderId = "order-$itk", isCaptured = false,
        pINPadUsed = "P2", instalmentCount = 1, instalmentType = InstalmentType.NONE,
        arqc = "ARQC", dateTime = dateTime, transactionReference = "ref-$itk",
        paymentBusinessModel = PaymentBusinessModel.FULL_ACQUIRER, signature = "",
        card = card, status = status, stoneCode = stoneCode
    )

    /**
     * The payment order id is "po-" plus the transaction id. The expiry equals the creation time.
     * A null approvedAt leaves the instant payment unapproved. The wallet provider id is "w1", and
     * the customer's wallet name is "Banco".
     */
    fun invoice(transactionId: Long, createdAt: Date, approvedAt: Date?, paymentType: String = "PIX") = Invoice(
        paymentOrderId = "po-$transactionId", transactionId = transactionId, paymentType = paymentType,
        amount = "1000", currency = 986, walletProviderId = "w1", walletProviderName = "Carteira",
        createdAt = createdAt, expiresAt = createdAt,
        instantPayment = InstantPayment("ip-$transactionId", "1000", 0, createdAt, approvedAt, null),
        customer = Customer("JOAO", "0001", "w2", "Banco")
    )
}
