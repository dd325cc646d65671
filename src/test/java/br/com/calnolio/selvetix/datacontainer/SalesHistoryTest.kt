/*
 * Checks the sales history and full receipt queries against five sales seeded one per day, from
 * the 1st to the 5th of May at 10:00, with amounts 100 to 500 and one authorization each. The ids
 * property builds them in the constructor, and JUnit makes a new instance per test, so every test
 * sees the same rows. Tests pick sales by position: ids[0] is the oldest sale and ids[4] the
 * newest.
 */
package br.com.calnolio.selvetix.datacontainer

import br.com.calnolio.selvetix.datacontainer.Fixtures.date
import br.com.calnolio.selvetix.datacontainer.Fixtures.transaction
import br.com.calnolio.selvetix.datacontainer.api.authorization.Authorization
import br.com.calnolio.selvetix.datacontainer.api.cancellation.Cancellation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sales history and full receipt views, both built from transactions and their authorizations. */
@RunWith(RobolectricTestRunner::class)
class SalesHistoryTest {

    private val apiProvider = Fixtures.apiProvider()
    private val ids = Fixtures.worker {
        apiProvider.merchantApi.saveMerchant(Fixtures.merchant())
        (1..5).map {
            val time = date("2024-05-0$it 10:00:00")
            val id = apiProvider.transactionApi.saveTransaction(transaction("s-$it", time, "${it}00"))
            // The authorization of sale N gets key atk-N and code AUTN, so a cancellation by atk-2
            // lands on ids[1] and the receipt of ids[2] shows AUT3.
            apiProvider.authorizationApi.saveAuthorization(Authorization(id, "atk-$it", "${it}00", "AUT$it", time))
            id
        }
    }

    @Test
    fun pagesSalesNewestFirst() = Fixtures.worker {
        val api = apiProvider.salesHistoryApi
        val start = date("2024-05-01 00:00:00")
        val end = date("2024-05-31 00:00:00")

        // Pages of 2 ordered newest first: offset 0 gives the fifth and fourth sales, and offset 4
        // leaves only the oldest.
        assertEquals(listOf(ids[4], ids[3]), api.getPaginatedSalesHistory(start, end, 2, 0).map { it.salesHistoryId })
        assertEquals(listOf(ids[0]), api.getPaginatedSalesHistory(start, end, 2, 4).map { it.salesHistoryId })
        // The row count comes back as a one-element list, here 5 for the whole month.
        assertEquals(listOf(5L), api.getSalesHistoryRows(start, end))
        // The window runs from the 2nd at midnight to the 3rd at 23:00, so it takes the 10:00
        // sales of both days, 2 in all.
        assertEquals(2, api.getAllSalesHistoryBetweenDates(date("2024-05-02 00:00:00"), date("2024-05-03 23:00:00")).size)
        assertEquals(5, api.getAllSalesHistory().size)
    }

    @Test
    fun showsAPartialCancellationInTheSale() = Fixtures.worker {
        // Cancelling 50 of the second sale's 200 makes it partial, and the final amount drops to
        // 150.
        apiProvider.cancellationApi.saveCancel(Cancellation("atk-2", "50", date("2024-05-02 11:00:00")))

        val sale = apiProvider.salesHistoryApi.getSaleHistory(ids[1])!!
        assertEquals("PARTIAL_CANCELLED", sale.status)
        assertEquals(150L, sale.finalAmount)
        assertEquals("Crédito à vista", sale.extendedModality)
        // An id one past the newest saved sale matches no row and yields null.
        assertNull(apiProvider.salesHistoryApi.getSaleHistory(ids[4] + 1))
    }

    @Test
    fun readsFullReceipts() = Fixtures.worker {
        val api = apiProvider.fullReceiptApi
        val receipt = api.getReceiptDetails(ids[2])!!
        assertEquals("AUT3", receipt.aut)
        assertEquals("atk-3", receipt.stoneId)
        assertEquals("Rio de Janeiro", receipt.companyAddressCity)
        assertEquals(5, api.getAllReceipt().size)
        assertTrue(api.getReceiptDetails(ids[4] + 1) == null)
    }
}
