/*
 * Sends the e-mail receipt of a stored payment through SendEmailTransactionProvider to the local
 * mail API and inspects the JSON request that API receives. The setup stores a merchant and one
 * transaction, points the mail API's base URL at the local server and empties its sent list. It
 * then reads the transaction back through TransactionDAO, so the provider gets the stored object.
 */
package stone.providers

import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.sdk.android.owl.data.repository.sendgrid.SendGridApi
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stone.StoneRun
import stone.application.enums.ErrorsEnum
import stone.application.enums.ReceiptType
import stone.database.transaction.TransactionDAO
import stone.database.transaction.TransactionObject
import stone.repository.remote.email.pombo.email.Contact

/** The e-mail receipt of a stored transaction, sent through the mail API's stand-in. */
@RunWith(RobolectricTestRunner::class)
class SendEmailTransactionProviderTest {

    private lateinit var transaction: TransactionObject

    @Before
    fun startWithAStoredPayment() {
        val app = StoneRun.start {
            Fixtures.worker {
                ApiProvider(it).merchantApi.saveMerchant(Fixtures.merchant())
                ApiProvider(it).transactionApi.saveTransaction(Fixtures.transaction("itk-1", Fixtures.date("2026-12-16 10:15:00"), amount = "2590"))
            }
        }
        SendGridApi.BASE_URL = SdkRun.server.url() + "/"
        // Clearing the list leaves only the mails sent by the test itself.
        SdkRun.server.mail.sent.clear()
        // The transaction is read back rather than built, so it carries the fields filled in by
        // storage.
        transaction = Fixtures.worker { TransactionDAO(app).findTransactionWithInitiatorTransactionKey("itk-1")!! }
    }

    @Test
    fun sendsTheReceiptToTheAddressGiven() {
        val provider = SendEmailTransactionProvider(RuntimeEnvironment.getApplication(), transaction, ReceiptType.CLIENT)
        provider.addTo(Contact("maria@example.com", "Maria"))

        assertTrue(StoneRun.run(provider))

        val mail = SdkRun.server.mail.sent.single()
        val personalization = mail.getAsJsonArray("personalizations")[0].asJsonObject
        assertEquals("maria@example.com", personalization.getAsJsonArray("to")[0].asJsonObject["email"].asString)
        // The stored amount 2590 reaches the template as "25,90": the amount is in cents, with a
        // comma before the last two digits.
        assertEquals("25,90", personalization.getAsJsonObject("dynamic_template_data")["transactionValue"].asString)
    }

    @Test
    fun noRecipientNoMail() {
        val provider = SendEmailTransactionProvider(RuntimeEnvironment.getApplication(), transaction, ReceiptType.CLIENT)

        assertFalse(StoneRun.run(provider))

        // Without a recipient, the empty-recipient error comes first and a general mail error
        // follows, and the server receives nothing.
        assertEquals(listOf(ErrorsEnum.EMAIL_RECIPIENT_EMPTY, ErrorsEnum.EMAIL_MESSAGE_ERROR), provider.listOfErrors)
        assertTrue(SdkRun.server.mail.sent.isEmpty())
    }
}
