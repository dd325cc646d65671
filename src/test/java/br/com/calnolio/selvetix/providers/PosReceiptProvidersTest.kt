/*
 * Stores an approved credit payment through the SDK's TransactionRepository and prints its client
 * receipt with PosPrintReceiptProvider. It then reprints the merchant copy by stored id with
 * PosReprintReceiptProvider and counts the image entries the LandiTerminal's printer logs. The
 * @Before clears PAL's device so the providers use this test's terminal. storedPayment runs only
 * after StoneRun.start, taking the repository from StoneStart's Koin container and reading the row
 * back through TransactionDAO. A reprint of an id that was never stored must fail with
 * TRANSACTION_NOT_FOUND and print nothing.
 */
package br.com.calnolio.selvetix.providers

import android.app.Application
import br.com.calnolio.pay.core.PAL
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.calnolio.selvetix.hal.landi.LandiTerminal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stone.StoneRun
import stone.application.StoneStart
import stone.application.enums.EntryMode
import stone.application.enums.ErrorsEnum
import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.ReceiptType
import stone.application.enums.TransactionStatusEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.database.transaction.TransactionDAO
import stone.database.transaction.TransactionObject
import stone.repository.transaction.TransactionRepository
import stone.user.UserModel

/** A stored payment's receipt printed and reprinted by the SDK's receipt providers on a Landi-style terminal's printer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PosReceiptProvidersTest {
    private lateinit var terminal: LandiTerminal

    @Before
    fun startOnALandiTerminal() {
        // Without this reset PAL would keep the device cached by an earlier test and print on that
        // terminal's printer rather than on the one made next.
        PAL::class.java.getDeclaredField("device").apply { isAccessible = true }.set(PAL, null)
        terminal = LandiTerminal()
    }

    /** An approved credit payment, stored as a payment stores it. */
    private fun storedPayment(app: Application): TransactionObject {
        // Holds the fields a chip credit payment has before authorisation. The acquirer key and
        // authorization code are added only after create.
        val transaction = TransactionObject().apply {
            amount = "2500"
            initiatorTransactionKey = "itk-r1"
            isCapture = true
            pinpadUsed = "P2"
            userModel = UserModel().apply { stoneCode = Fixtures.STONE_CODE }
            date = "2024-05-03"
            time = "14:05:00"
            entryMode = EntryMode.CHIP_N_PIN
            cvm = "020300"
            cardHolderNumber = "5502********1234"
            cardBrandName = "MASTERCARD"
            aid = "A0000000041010"
            typeOfTransaction = TypeOfTransactionEnum.CREDIT
            instalmentTransaction = InstalmentTransactionEnum.ONE_INSTALMENT
            transactionStatus = TransactionStatusEnum.APPROVED
        }
        return Fixtures.worker {
            val repository = StoneStart.sdkKoinStarter.get().get<TransactionRepository>()
            // create returns the new row's id. It goes into idFromBase, which the DAO lookup below
            // and the reprint test both use.
            transaction.idFromBase = repository.create(transaction)
            // These are set between create and authorize, the order a payment follows: the row
            // exists first, then authorize is passed the acquirer's key and code.
            transaction.acquirerTransactionKey = "ATK7"
            transaction.authorizationCode = "AUT01"
            repository.authorize(transaction)
            // The row is read back so the providers receive the stored form rather than the object
            // built here. The !! fails the test if the lookup finds nothing.
            TransactionDAO(app).findTransactionWithId(transaction.idFromBase)!!
        }
    }

    /**
     * Receipts reach the printer as images, so each successful print or reprint adds one entry.
     * This test never clears the log.
     */
    private fun printedImages() = terminal.service.printer.printed.filter { it.startsWith("image ") }

    @Test
    fun printsAndReprintsTheReceiptOfAStoredPayment() {
        // The start block saves the fixture merchant with a tax identification number set, before
        // any payment is stored. The Application it returns is shared by both providers and the
        // DAO.
        val app = StoneRun.start { Fixtures.worker { ApiProvider(it).merchantApi.saveMerchant(Fixtures.merchant().copy(taxIdentificationNumber = "12.345.678/0001-90")) } }
        val transaction = storedPayment(app)

        assertTrue(StoneRun.run(PosPrintReceiptProvider(app, transaction, ReceiptType.CLIENT)))
        // The count is cumulative: the print leaves 1 entry, and the reprint, which fetches the
        // row by idFromBase, brings it to 2.
        assertEquals(1, printedImages().size)

        val reprint = PosReprintReceiptProvider(app, transaction.idFromBase, ReceiptType.MERCHANT)
        assertTrue(StoneRun.run(reprint))
        assertEquals(2, printedImages().size)
        // After a successful reprint the provider also exposes the receipt as a Base64 string. The
        // !! fails the test if it is null.
        assertTrue(reprint.getBase64Image()!!.isNotEmpty())
    }

    @Test
    fun reprintOfATransactionNotStoredPrintsNothing() {
        // Nothing is stored in this test, so id 999 matches no row. The provider gets a freshly
        // started SDK with no merchant saved.
        val reprint = PosReprintReceiptProvider(StoneRun.start(), 999, ReceiptType.CLIENT)

        assertFalse(StoneRun.run(reprint))
        // The provider reports exactly this one error while the printer log stays empty.
        assertEquals(listOf(ErrorsEnum.TRANSACTION_NOT_FOUND), reprint.listOfErrors)
        assertTrue(printedImages().isEmpty())
    }
}
