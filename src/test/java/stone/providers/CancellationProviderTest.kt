/*
 * Checks that CancellationProvider refuses a transaction missing from this terminal's storage. An
 * object built in memory with only an acquirer key, an amount and APPROVED status ends in the
 * error callback, with TRANSACTION_NOT_FOUND as its only error.
 */
package stone.providers

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stone.StoneRun
import stone.application.enums.ErrorsEnum
import stone.application.enums.TransactionStatusEnum
import stone.database.transaction.TransactionObject

@RunWith(RobolectricTestRunner::class)
class CancellationProviderTest {

    @Test
    fun aTransactionThisTerminalDidNotStoreIsNotCancelled() {
        val app = StoneRun.startWithAMerchant()
        val transaction = TransactionObject().apply {
            acquirerTransactionKey = "atk-elsewhere"
            amount = "1000"
            transactionStatus = TransactionStatusEnum.APPROVED
        }
        val provider = CancellationProvider(app, transaction)

        assertFalse(StoneRun.run(provider))

        assertEquals(listOf(ErrorsEnum.TRANSACTION_NOT_FOUND), provider.listOfErrors)
    }
}
