/*
 * Checks the order status rules through an Order built on a ParcelableOrder in a chosen Status:
 * which item edits, payments and transitions each status accepts, and that the final statuses
 * accept none of them. Each test builds its own orders with the helper, so no state is shared
 * between tests.
 */
package cielo.orders.domain

import cielo.orders.aidl.v2.ParcelableOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StatusTest {

    /**
     * Every order gets the same id, number and reference and starts with no items or transactions,
     * so only the status differs between calls.
     */
    private fun order(status: Status) = Order(
        ParcelableOrder("o1", "1", "ref", status, items = emptyList(), notes = "", transactions = emptyList(),
            type = OrderType.PAYMENT))

    @Test
    fun anOrderGoesFromDraftToClosedAndLocksItsItemsOnceEntered() {
        val order = order(Status.DRAFT)
        assertNotNull(order.addItem("sku1", "Café", 500, 2, "UN"))
        assertNotNull(order.addItem("sku2", "Pão", 100, 1, "UN"))
        assertTrue(order.removeItem("sku2"))
        // Once sku2 is removed, only sku1 remains at 500 × 2, which gives 1000.
        assertEquals(1000L, order.price)
        // A DRAFT order cannot be marked as paid; it must be placed first.
        assertFalse(order.markAsPaid())
        assertTrue(order.place())
        assertEquals(Status.ENTERED, order.status)
        // Item quantities can still change after place(): sku1 goes from 2 to 3 here.
        assertNotNull(order.increaseQuantity("sku1"))
        order.updateAmount()
        assertTrue(order.markAsPaid())
        // From here on the order is paid, and every item edit is refused, so the price stays at 3
        // × 500 = 1500.
        assertNull(order.addItem("sku2", "Pão", 100, 1, "UN"))
        assertFalse(order.removeAllItems())
        assertNull(order.decreaseQuantity("sku1"))
        assertFalse(order.removeItem("sku1"))
        assertEquals(1500L, order.price)
        // Closing works from the paid status, and the closed order then refuses both cancel and
        // reenter.
        assertTrue(order.close())
        assertFalse(order.cancel())
        assertFalse(order.reenter())
    }

    @Test
    fun finalStatusesRefuseEveryChange() {
        for (status in listOf(Status.CANCELED, Status.CLOSED, Status.REJECTED)) {
            // The status name is the failure message, so a failure shows which final status
            // allowed a change.
            assertFalse(status.name, status.allowItemEdition() || status.allowEntering() || status.allowMarkAsPaid() ||
                status.allowApproval() || status.allowRejection() || status.allowCancellation() || status.allowClosing())
        }
        // A cancelled order may only be entered again, and then placed once more.
        val order = order(Status.CANCELED)
        // reenter() is accepted here even though allowEntering() returned false for CANCELED in
        // the loop above.
        assertTrue(order.reenter())
        assertTrue(order.place())
    }

    @Test
    fun approvalAndRejectionWaitForAPlacedOrder() {
        // Approval needs a placed order: DRAFT refuses it, and ENTERED accepts it.
        assertFalse(order(Status.DRAFT).markAsApproved())
        val approved = order(Status.ENTERED)
        assertTrue(approved.markAsApproved())
        // Once approved, the order can no longer be rejected, but it can still be paid.
        assertFalse(approved.markAsRejected())
        assertTrue(approved.markAsPaid())
        // RE_ENTERED accepts rejection just as ENTERED accepts approval.
        assertTrue(order(Status.RE_ENTERED).markAsRejected())
    }
}
