/*
 * Robolectric tests for the Parcelable order types and the AIDL order service. roundTrip writes a
 * value to a Parcel and reads it back through its CREATOR to show that every field survives, nulls
 * included. A hand-built v1 parcel is read by the v2 creator. An in-memory
 * IRemoteOrderService.Stub is then reached through a plain Binder, so each call is marshalled
 * through the generated proxy and stub.
 */
package cielo.orders.aidl

import android.os.Binder
import android.os.Parcel
import android.os.Parcelable
import cielo.orders.domain.OrderType
import cielo.orders.domain.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelablesTest {

    /**
     * Writing leaves the position at the end, so it is reset to 0 before reading; the finally
     * block recycles the parcel even when reading throws.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Eight positional strings, then named amounts in cents and a JSON string of payment fields
     * that must come back unchanged.
     */
    private fun transaction() = ParcelableTransaction(
        "t1", "ext", "Venda", "123456", "A1B2", "VISA", "411111******1111", "T0001",
        amount = 1050, paymentFields = "{\"numberOfQuotas\":\"3\"}", discountedAmount = 50, accessKey = "client")

    @Test
    fun transactionKeepsEveryFieldAndReadsAsTheSecondVersionBody() {
        val back = roundTrip(transaction(), ParcelableTransaction.CREATOR)
        assertEquals(listOf("t1", "ext", "Venda", "123456", "A1B2", "VISA", "411111******1111", "T0001"),
            listOf(back.id, back.externalId, back.description, back.cieloCode, back.authCode, back.brand, back.mask, back.terminal))
        assertEquals(1050L, back.amount)
        assertEquals(50L, back.discountedAmount)
        assertEquals("{\"numberOfQuotas\":\"3\"}", back.paymentFields)
        assertEquals("client", back.accessKey)

        // The v1 layout is the v2 body after its version int, so a version 0 parcel reads as this one.
        val parcel = Parcel.obtain()
        // The version int comes first, and the v1 body follows it unchanged.
        parcel.writeInt(0)
        transaction().writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val v2 = cielo.orders.aidl.v2.ParcelableTransaction.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals("A1B2", v2.authCode)
        assertEquals("client", v2.accessKey)
        // A field that the v1 body lacks reads back as null.
        assertNull(v2.terminalHardwareModel)
    }

    @Test
    fun subAcquirerKeepsEveryFieldAndItsNulls() {
        // The ninth value, identifier, is null and must still be null after the round trip.
        val sent = ParcelableSubAcquirer("LOJA*X", "T1", "1020", "Recife", "8133334444", "PE", "50000000",
            "Rua A, 1", null, "5999", "076", "J", "12345678000199", "Loja X", "2611606")
        val back = roundTrip(sent, ParcelableSubAcquirer.CREATOR)
        assertEquals(
            listOf(sent.softDescriptor, sent.terminalId, sent.merchantCode, sent.city, sent.telephone, sent.state,
                sent.postalCode, sent.address, null, sent.merchantCategoryCode, sent.countryCode,
                sent.informationType, sent.document, "Loja X", "2611606"),
            listOf(back.softDescriptor, back.terminalId, back.merchantCode, back.city, back.telephone, back.state,
                back.postalCode, back.address, back.identifier, back.merchantCategoryCode, back.countryCode,
                back.informationType, back.document, back.businessName, back.ibgeCode))
    }

    @Test
    fun orderServiceCallsCrossABinderThroughProxyAndStub() {
        // The service's only state, shared by every method below.
        val stored = mutableListOf<ParcelableOrder>()
        val service = object : IRemoteOrderService.Stub() {
            override fun getVersion() = 2
            override fun createDraftOrder(reference: String) = ParcelableOrder(
                "o1", "1", reference, Status.DRAFT, items = emptyList(), notes = "",
                transactions = emptyList(), type = OrderType.PAYMENT)
            // Always appends, so updating the same order twice would store it twice.
            override fun update(order: ParcelableOrder): Boolean = stored.add(order)
            // Converted to v1 and stored through update, so both paths fill the same list.
            override fun updateV2(order: cielo.orders.aidl.v2.ParcelableOrder) = update(order.toV1())
            override fun retrieveOrders(pageSize: Int, page: Int, clientId: String?, accessToken: String?) =
                ParcelableResultOrders(stored.drop(page * pageSize).take(pageSize), page, stored.size, 1)
            override fun getOrders(page: Int, pageSize: Int, statuses: Array<String>?, name: String?) =
                stored.filter { statuses == null || it.status.name in statuses }
            override fun getOrdersV2(page: Int, pageSize: Int, statuses: Array<String>?, name: String?) =
                getOrders(page, pageSize, statuses, name).map { cielo.orders.aidl.v2.ParcelableOrder(it) }
            override fun retrieveOrderById(id: String) = stored.find { it.id == id }
            override fun retrieveOrderByIdV2(id: String) = retrieveOrderById(id)?.let { cielo.orders.aidl.v2.ParcelableOrder(it) }
            // The amount is ignored; an order matches when any of its transactions has both codes.
            override fun findOrder(amount: Long, cieloCode: String, authCode: String) =
                stored.find { o -> o.transactions.any { it.cieloCode == cieloCode && it.authCode == authCode } }
            override fun refreshOrders() = stored
            override fun refreshOrdersFromServer() {}
        }
        // A binder without the local interface makes asInterface hand back the proxy.
        val remote = object : Binder() {
            // Forwards the raw transaction to the stub, so arguments and replies cross as parcels.
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
                service.transact(code, data, reply, flags)
        }
        val client = IRemoteOrderService.Stub.asInterface(remote)
        assertTrue(client !is IRemoteOrderService.Stub)

        assertEquals(2, client.version)
        val draft = client.createDraftOrder("Mesa 4")
        assertEquals("Mesa 4", draft.reference)
        // Changed only on the client's copy; the service sees it after updateV2 sends it.
        draft.transactions = listOf(transaction())
        draft.status = Status.PAID
        assertTrue(client.updateV2(cielo.orders.aidl.v2.ParcelableOrder(draft)))
        assertEquals(Status.PAID, client.retrieveOrderByIdV2("o1")!!.status)
        assertEquals("o1", client.findOrder(1050, "123456", "A1B2")!!.id)
        assertNull(client.retrieveOrderById("none"))
        // The stored order is now PAID, so filtering on DRAFT finds none.
        assertEquals(1, client.getOrdersV2(0, 10, arrayOf("PAID"), null).size)
        assertEquals(0, client.getOrders(0, 10, arrayOf("DRAFT"), null).size)
        assertEquals(1, client.retrieveOrders(10, 0, "id", "token").totalItems)
    }
}
