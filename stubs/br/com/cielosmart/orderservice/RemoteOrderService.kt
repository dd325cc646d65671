// Stand-in for the terminal's order service bound by the action cielo.launcher.REMOTE_ORDER in the
// package br.com.cielosmart.orderservice: drafts, updates, look-ups and pages over OrderStore.
package br.com.cielosmart.orderservice

import cielo.orders.aidl.IRemoteOrderService
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableResultOrders

class RemoteOrderService : IRemoteOrderService.Stub() {

    /** Version 2 serves the v2 order parcels (terminal, payment code, installments). */
    override fun getVersion(): Int = 2

    override fun createDraftOrder(reference: String?): ParcelableOrder =
        OrderStore.createDraft(reference ?: "").toV1()

    override fun update(order: ParcelableOrder?): Boolean =
        order != null && updateV2(cielo.orders.aidl.v2.ParcelableOrder(order).keepingV2Fields())

    override fun updateV2(order: cielo.orders.aidl.v2.ParcelableOrder?): Boolean {
        if (order == null || order.id.isEmpty()) return false
        OrderStore.save(order)
        return true
    }

    /** The caller's own orders (those it wrote with its client id), a page at a time from page 0. */
    override fun retrieveOrders(pageSize: Int, page: Int, clientId: String?, accessToken: String?): ParcelableResultOrders {
        val mine = OrderStore.all().filter { it.accessKey == clientId }
        val size = maxOf(1, pageSize)
        return ParcelableResultOrders(
            mine.drop(page * size).take(size).map { it.toV1() }, page, mine.size, (mine.size + size - 1) / size)
    }

    override fun getOrders(page: Int, pageSize: Int, statuses: Array<String>?, name: String?): List<ParcelableOrder> =
        getOrdersV2(page, pageSize, statuses, name).map { it.toV1() }

    /** Orders with one of the statuses (all when none is given) whose reference holds the name. */
    override fun getOrdersV2(page: Int, pageSize: Int, statuses: Array<String>?, name: String?): List<cielo.orders.aidl.v2.ParcelableOrder> {
        val size = maxOf(1, pageSize)
        return OrderStore.all()
            .filter { statuses.isNullOrEmpty() || it.status.name in statuses }
            .filter { name.isNullOrEmpty() || it.reference.contains(name, ignoreCase = true) }
            .drop(page * size).take(size)
    }

    override fun retrieveOrderById(id: String?): ParcelableOrder? = id?.let { OrderStore.find(it) }?.toV1()

    override fun retrieveOrderByIdV2(id: String?): cielo.orders.aidl.v2.ParcelableOrder? = id?.let { OrderStore.find(it) }

    /** The order holding a payment of that amount with that NSU and authorisation code. */
    override fun findOrder(amount: Long, cieloCode: String?, authCode: String?): ParcelableOrder? =
        OrderStore.all().firstOrNull { order ->
            order.transactions.any { it.amount == amount && it.cieloCode == cieloCode && it.authCode == authCode }
        }?.toV1()

    override fun refreshOrders(): List<ParcelableOrder> = OrderStore.all().map { it.toV1() }

    /** The orders are kept on the terminal alone: there is no server to fetch from. */
    override fun refreshOrdersFromServer() {}

    /** A v1 update carries no payment code or installments: those already stored stay. */
    private fun cielo.orders.aidl.v2.ParcelableOrder.keepingV2Fields(): cielo.orders.aidl.v2.ParcelableOrder {
        val stored = OrderStore.find(id) ?: return this
        return OrderStore.copy(this, status, transactions, paymentCode = stored.paymentCode, installments = stored.installments)
    }
}
