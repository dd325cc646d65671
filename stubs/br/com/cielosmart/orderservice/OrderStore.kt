// Stand-in for the terminal's order service (package br.com.cielosmart.orderservice): the orders it
// keeps, shared by its bound order service and its payment app. In memory, for one run.
package br.com.cielosmart.orderservice

import cielo.orders.aidl.ParcelableItem
import cielo.orders.aidl.v2.ParcelableOrder
import cielo.orders.aidl.v2.ParcelableTransaction
import cielo.orders.domain.OrderType
import cielo.orders.domain.Status
import java.util.Date
import java.util.UUID

object OrderStore {
    private val orders = LinkedHashMap<String, ParcelableOrder>()
    private var lastNumber = 0
    private var lastCieloCode = 0

    @Synchronized
    fun createDraft(reference: String): ParcelableOrder {
        lastNumber++
        val now = Date()
        val order = ParcelableOrder(
            id = UUID.randomUUID().toString(), number = lastNumber.toString(), reference = reference,
            status = Status.DRAFT, createdAt = now, lastModificationDate = now, items = emptyList(), notes = "",
            transactions = emptyList(), type = OrderType.PAYMENT)
        orders[order.id] = order
        return order
    }

    /**
     * Stores an order sent by a client. The service owns the payments: the paid and pending amounts
     * are worked out from the order's transactions, not taken from the client.
     */
    @Synchronized
    fun save(order: ParcelableOrder): ParcelableOrder {
        val saved = copy(order, status = order.status, transactions = order.transactions)
        orders[saved.id] = saved
        return saved
    }

    @Synchronized
    fun find(id: String): ParcelableOrder? = orders[id]

    @Synchronized
    fun all(): List<ParcelableOrder> = orders.values.toList()

    @Synchronized
    fun nextCieloCode(): String = (++lastCieloCode).toString().padStart(6, '0')

    @Synchronized
    fun clear() {
        orders.clear()
        lastNumber = 0
        lastCieloCode = 0
    }

    /** The order with a new status, transactions, payment code or installments. */
    fun copy(
        order: ParcelableOrder,
        status: Status,
        transactions: List<ParcelableTransaction>,
        items: List<ParcelableItem> = order.items,
        paymentCode: String? = order.paymentCode,
        installments: Int? = order.installments
    ): ParcelableOrder {
        val amount = if (items.isEmpty()) order.amount else items.sumOf { it.amount }
        val paid = transactions.sumOf { it.amount }
        return ParcelableOrder(
            id = order.id, number = order.number, reference = order.reference, status = status,
            accessKey = order.accessKey, secretAccessKey = order.secretAccessKey, createdAt = order.createdAt,
            releaseDate = order.releaseDate, lastModificationDate = Date(), items = items, notes = order.notes,
            transactions = transactions, amount = amount, pendingAmount = maxOf(0L, amount - paid),
            paidAmount = paid, type = order.type, terminalHardwareManufacturer = order.terminalHardwareManufacturer,
            terminalHardwareModel = order.terminalHardwareModel, paymentCode = paymentCode,
            installments = installments)
    }
}
