/*
 * Robolectric tests that store one transaction through the SDK's repository and check the receipts
 * built from it. startSdk runs first and puts a started container in the static
 * StoneStart.sdkKoinStarter, which stored() takes its repository from. It also saves the merchant
 * whose tax id the receipts print, and stopSdk swaps in an unstarted container afterwards.
 * stored() fills a fixed credit sale, lets a test change fields, writes it through create,
 * authorize, update and, if asked, cancel, then returns the row as the DAO reads it back. view()
 * renders the print receipt into one Android view, and the helpers compare its TextView texts and
 * visibility.
 */
package stone.receipt

import android.app.Application
import android.view.View
import android.widget.TextView
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.view.helper.CancelAndPaymentViewHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stone.application.StoneStart
import stone.application.enums.CardBrandEnum
import stone.application.enums.EntryMode
import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.ReceiptType
import stone.application.enums.TransactionStatusEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.application.xml.enums.InstalmentTypeEnum
import stone.database.transaction.TransactionDAO
import stone.database.transaction.TransactionObject
import stone.di.SdkKoinStarter
import stone.exception.InvalidTransactionStatusException
import stone.receipt.builder.ReceiptBuilder
import stone.repository.transaction.TransactionRepository
import stone.user.UserModel

/** Payment and cancellation receipts that stone draws from a transaction stored as a payment stores it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReceiptBuilderTest {

    /**
     * Printed after "CNPJ: ", so the saved merchant's tax id and the expected receipt text both
     * come from this one value.
     */
    private val cnpj = "12.345.678/0001-90"
    private lateinit var app: Application

    @Before
    fun startSdk() {
        // Gives the application that the container, the merchant store and the receipt builder all
        // work on, so it is set before any of them.
        app = SdkRun.start("SANDBOX")
        // The container StoneStart.init starts, on this test's application.
        StoneStart.sdkKoinStarter = SdkKoinStarter().apply { start(app) }
        // The fixture merchant with only its tax id replaced; the other merchant lines the tests
        // expect come from the fixture's own values.
        Fixtures.worker { ApiProvider(app).merchantApi.saveMerchant(Fixtures.merchant().copy(taxIdentificationNumber = cnpj)) }
    }

    /** The next test's start builds its own container. */
    @After
    fun stopSdk() {
        StoneStart.sdkKoinStarter = SdkKoinStarter()
    }

    /** Creates and authorises the transaction through the SDK's repository, as a payment does, cancels it if asked, and reads it back. */
    private fun stored(status: TransactionStatusEnum, change: TransactionObject.() -> Unit = {}): TransactionObject {
        // Taken from the container startSdk installed, so stored() only works after that setup has
        // run.
        val repository = StoneStart.sdkKoinStarter.get().get<TransactionRepository>()
        val transaction = TransactionObject().apply {
            // Amount in cents: 12345 prints as R$ 123,45, and with the default three-instalment
            // plan without interest each instalment is 123.45 / 3 = R$ 41,15.
            amount = "12345"
            initiatorTransactionKey = "itk-1"
            isCapture = true
            pinpadUsed = "P2"
            userModel = UserModel().apply { stoneCode = Fixtures.STONE_CODE }
            date = "2024-05-03"
            time = "14:05:00"
            entryMode = EntryMode.CHIP_N_PIN
            cvm = "020300"
            cardHolderName = "MARIA SILVA"
            cardHolderNumber = "5502********1234"
            cardBrand = CardBrandEnum.MASTERCARD
            cardBrandName = "MASTERCARD"
            aid = "A0000000041010"
            appLabel = "MASTERCARD"
            arcq = "9F26AB"
            cne = "MARIA DA SILVA"
            typeOfTransaction = TypeOfTransactionEnum.CREDIT
            instalmentType = InstalmentTypeEnum.Merchant
            instalmentTransaction = InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST
            transactionStatus = TransactionStatusEnum.PENDING
            // Runs last, so a test's changes override any default above; a status set here is
            // still replaced inside the worker below.
            change()
        }
        return Fixtures.worker {
            // create returns the new row's id, which the final read uses; the acquirer key and
            // authorisation code are set after creation and before authorize, and print as "ID:
            // ATK7" and "AUT: AUT01".
            transaction.idFromBase = repository.create(transaction)
            transaction.acquirerTransactionKey = "ATK7"
            transaction.authorizationCode = "AUT01"
            // A cancellation is stored over an approved sale: for CANCELLED the sale is first
            // authorised as APPROVED and only the cancel step sets CANCELLED; any other status,
            // such as DECLINED, is authorised as given.
            transaction.transactionStatus = if (status == TransactionStatusEnum.CANCELLED) TransactionStatusEnum.APPROVED else status
            repository.authorize(transaction)
            repository.update(transaction)
            if (status == TransactionStatusEnum.CANCELLED) {
                // Cancelled the next morning: the cancellation rewrites the row from the object.
                transaction.transactionStatus = status
                // The merchant's cancellation copy prints these new date and time values after
                // "Cancelada em", not the sale's own.
                transaction.date = "2024-05-04"
                transaction.time = "09:30:00"
                repository.cancel(transaction)
            }
            // Reads the row back by id so tests see what storage kept, not the object they built;
            // !! turns a missing row into a failure here.
            TransactionDAO(app).findTransactionWithId(transaction.idFromBase)!!
        }
    }

    /**
     * single() fails unless the helper makes exactly one view from the print receipt of this type.
     */
    private fun view(transaction: TransactionObject, type: ReceiptType) = CancelAndPaymentViewHelper()
        .createView(app, ReceiptBuilder(app, transaction, null).buildPrintReceipt(type)).single()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.assertTexts(vararg expected: Pair<Int, String>) =
        expected.forEach { (id, text) -> assertEquals(text, text(id)) }
    /**
     * Only VISIBLE counts; GONE and INVISIBLE both read as not shown.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun merchantCopyOfAnApprovedPaymentHoldsTheStoredTransaction() {
        val transaction = stored(TransactionStatusEnum.APPROVED)
        // buildReceipt gives bitmaps; this copy is expected to be exactly one, 384 pixels wide.
        val bitmaps = ReceiptBuilder(app, transaction, null).buildReceipt(ReceiptType.MERCHANT)
        assertEquals(listOf(384), bitmaps.map { it.width })

        val view = view(transaction, ReceiptType.MERCHANT)
        // Dates print day first with a bullet before hours and minutes, seconds dropped; the brand
        // line pairs the brand name with the first four digits of the masked number.
        view.assertTexts(
            R.id.typeRouteTextView to "VIA ESTABELECIMENTO",
            R.id.companyNameTextView to "Loja ${Fixtures.STONE_CODE}",
            R.id.companyTaxIdTextView to "CNPJ: $cnpj",
            R.id.addressTextView to "Rio de Janeiro - RJ",
            R.id.dateAndHourTextView to "03/05/2024 \u2022 14:05",
            R.id.typeOperationCardTextView to "CRÉDITO",
            R.id.valueTextView to "R$ 123,45",
            R.id.labelAmountInstallmentTextView to "3x sem juros",
            R.id.amountInstallmentTextView to "R$ 41,15",
            R.id.brandCardAndDigitCardTextView to "MASTERCARD 5502",
            R.id.cneTextView to "CNE: MARIA DA SILVA",
            R.id.appLabelTextView to "MASTERCARD",
            R.id.authorizationCodeTextView to "AUT: AUT01",
            R.id.aidTextView to "AID A0000000041010",
            R.id.arqcTextView to "ARQC 9F26AB",
            R.id.stoneIdTextView to "ID: ATK7"
        )
        // The card asked for the PIN online: approved with password, no signature.
        assertTrue(view.shown(R.id.approvedByTextView) && !view.shown(R.id.signatureFieldsLinearLayout))
    }

    @Test
    fun clientCopyOfAVoucherPaymentShowsTheCardBalance() {
        // A voucher paid in one instalment with a balance of 5000 cents, which the client copy
        // prints as R$ 50,00.
        val view = view(stored(TransactionStatusEnum.APPROVED) {
            typeOfTransaction = TypeOfTransactionEnum.VOUCHER
            instalmentTransaction = InstalmentTransactionEnum.ONE_INSTALMENT
            balance = "5000"
            cvm = "1E0300"
        }, ReceiptType.CLIENT)
        view.assertTexts(
            R.id.typeRouteTextView to "VIA CLIENTE",
            R.id.typeOperationCardTextView to "VOUCHER",
            R.id.valueTextView to "R$ 123,45",
            R.id.amountAtCardTextView to "R$ 50,00",
            R.id.authorizationCodeTextView to "AUT: AUT01"
        )
        // One instalment prints no plan; a signed card has a signature line and no password line.
        assertTrue(!view.shown(R.id.labelAmountInstallmentTextView) && !view.shown(R.id.amountInstallmentTextView))
        assertTrue(view.shown(R.id.signatureFieldsLinearLayout) && !view.shown(R.id.approvedByTextView))
    }

    @Test
    fun aPlanWithInterestPrintsItsTextButNoInstalmentValue() {
        // An issuer plan with interest: its label is expected, while the per-instalment value and
        // the balance line stay hidden.
        val view = view(stored(TransactionStatusEnum.APPROVED) {
            instalmentType = InstalmentTypeEnum.Issuer
            instalmentTransaction = InstalmentTransactionEnum.THREE_INSTALMENT_WITH_INTEREST
        }, ReceiptType.CLIENT)
        assertEquals("3x com juros", view.text(R.id.labelAmountInstallmentTextView))
        assertTrue(!view.shown(R.id.amountInstallmentTextView) && !view.shown(R.id.amountAtCardTextView))
    }

    @Test
    fun cancellationCopiesHoldTheCancelledTransaction() {
        // One stored cancellation feeds both copies below.
        val transaction = stored(TransactionStatusEnum.CANCELLED)
        val merchant = view(transaction, ReceiptType.MERCHANT)
        merchant.assertTexts(
            R.id.typeRouteTextView to "VIA ESTABELECIMENTO",
            R.id.dateAndHourTextView to "Cancelada em 04/05/2024 \u2022 09:30",
            R.id.valueTextView to "R$ 123,45",
            R.id.brandCardAndDigitCardTextView to "MASTERCARD 5502",
            R.id.authorizationCodeTextView to "AUT: AUT01",
            R.id.aidTextView to "AID A0000000041010",
            R.id.arqcTextView to "ARQC 9F26AB",
            R.id.stoneIdTextView to "ID: ATK7"
        )
        // The client copy labels the operation with a trailing colon in transactionTypeName and,
        // unlike the merchant copy, keeps the ARQC line hidden.
        val client = view(transaction, ReceiptType.CLIENT)
        client.assertTexts(
            R.id.typeRouteTextView to "VIA CLIENTE",
            R.id.transactionTypeName to "CRÉDITO: ",
            R.id.valueTextView to "R$ 123,45",
            R.id.authorizationCodeTextView to "AUT: AUT01"
        )
        assertTrue(!client.shown(R.id.arqcTextView))
        // Like an approved payment's merchant copy, the cancellation's client copy renders as one
        // bitmap.
        assertEquals(1, ReceiptBuilder(app, transaction, null).buildReceipt(ReceiptType.CLIENT).size)
    }

    @Test(expected = InvalidTransactionStatusException::class)
    fun aDeclinedTransactionHasNoReceipt() {
        // A declined sale makes buildReceipt throw instead of returning bitmaps.
        ReceiptBuilder(app, stored(TransactionStatusEnum.DECLINED), null).buildReceipt(ReceiptType.CLIENT)
    }
}
