package cielo.orders.domain

import cielo.orders.aidl.v2.ParcelableOrder
import cielo.sdk.order.payment.Payment
import java.io.Serializable
import java.security.InvalidParameterException
import java.util.Date

class Order : Serializable {
    /**
     * Id do pedido.
     */
    val id: String

    /**
     * Valor total do pedido.
     */
    var price: Long = 0
        private set

    /**
     * Data de liberação do pedido.
     */
    var releaseDate: Date? = null
        private set

    /**
     * Referência do pedido.
     */
    var reference: String

    /**
     * Valor pago do pedido.
     */
    var paidAmount: Long = 0
        private set

    /**
     * Valor pendente de pagamento do pedido.
     */
    var pendingAmount: Long = 0
        private set

    /**
     * Número do pedido (diferente do ID).
     */
    var number: String

    /**
     * Descrição do pedido.
     */
    var notes: String

    /**
     * Status do pedido.
     */
    var status: Status
        private set

    /**
     * Data de criação do pedido.
     */
    val createdAt: Date

    /**
     * Data da última atualização.
     */
    var updatedAt: Date

    /**
     * Itens do pedido.
     */
    val items: MutableList<Item> = ArrayList()

    /**
     * Pagamentos do pedido.
     */
    val payments: MutableList<Payment> = ArrayList()

    /**
     * Tipo do pedido
     */
    var type: OrderType? = null
        private set

    /**
     * Nome do manufaturador do hardware do terminal
     */
    val terminalHardwareManufacturer: String?

    /**
     * Modelo do hardware do terminal
     */
    val terminalHardwareModel: String?

    /**
     * Codigo de pagamento
     */
    val paymentCode: String?

    /**
     * Quantidade de parcelas
     */
    val installments: Int?

    /**
     * Construtor com ParcelableOrder.
     */
    constructor(parcelableOrder: ParcelableOrder) {
        this.id = parcelableOrder.id
        this.price = parcelableOrder.amount
        this.reference = parcelableOrder.reference
        // These are the parcel's stored values; paidAmount() and pendingAmount() recompute from
        // payments and may differ.
        this.paidAmount = parcelableOrder.paidAmount
        this.pendingAmount = parcelableOrder.pendingAmount
        this.number = parcelableOrder.number
        this.notes = parcelableOrder.notes
        this.status = parcelableOrder.status
        // A missing creation date becomes the time this object is built, not the original time.
        this.createdAt = parcelableOrder.createdAt ?: Date()
        // A missing modification date also falls back to the current time.
        this.updatedAt = parcelableOrder.lastModificationDate ?: Date()
        this.type = parcelableOrder.type
        this.terminalHardwareManufacturer = parcelableOrder.terminalHardwareManufacturer
        this.terminalHardwareModel = parcelableOrder.terminalHardwareModel
        this.paymentCode = parcelableOrder.paymentCode
        this.installments = parcelableOrder.installments
        val copyItems = parcelableOrder.items
        for (copyItem in copyItems) {
            // Items are rebuilt with their parcel id kept, in parcel order.
            this.items.add(
                Item(copyItem.sku, copyItem.name, copyItem.unitPrice, copyItem.quantity,
                     copyItem.unitOfMeasure, copyItem.id)
            )
        }
        val copyPayments = parcelableOrder.transactions
        for (copyPayment in copyPayments) {
            this.payments.add(Payment(copyPayment))
        }
    }

    /**
     * Construtor com ParcelableOrder V1.
     */
    constructor(orderV1: cielo.orders.aidl.ParcelableOrder) : this(
        ParcelableOrder(
            orderV1
        )
    )

    /**
     * Efetua a mudança de status.
     */
    private fun changeStatus(status: Status): Boolean {
        this.status = status
        return true
    }

    /**
     * Encontra um item.
     */
    private fun findItemById(sku: String): Item? {
        // The lookup matches on sku, so callers pass a sku as itemId; the first match wins when
        // skus repeat.
        return items.find { it.sku == sku }
    }

    /**
     * Efetua a adição de produtos em um pedido existente.
     */
    fun addItem(sku: String, name: String, unitPrice: Long, quantity: Int, unitOfMeasure: String): Item? {
        // When the status forbids editing, nothing is added and null is returned; an empty sku
        // throws only when editing is allowed.
        if (status.allowItemEdition()) {
            if (sku.isNotEmpty()) {
                val item = Item(sku, name, unitPrice, quantity, unitOfMeasure)
                items.add(item)
                // The price is recomputed from all items after each addition.
                updateAmount()
                return item
            } else {
                throw InvalidParameterException("Parâmetro SKU Não pode estar vazio ou nulo.")
            }
        }
        return null
    }

    /**
     * Seta o status do pedido para cancelado.
     */
    fun cancel(): Boolean {
        // Short-circuits, so the status changes only when the current status allows it; the same
        // holds for the other transitions.
        return status.allowCancellation() && changeStatus(Status.CANCELED)
    }

    /**
     * Seta o status do pedido para fechado.
     */
    fun close(): Boolean {
        return status.allowClosing() && changeStatus(Status.CLOSED)
    }

    /**
     * Decrementa a quantidade de um item no pedido.
     */
    fun decreaseQuantity(itemId: String): Item? {
        if (!status.allowItemEdition()) return null
        val item = findItemById(itemId)
        item?.decreaseQuantity()
        // An item whose quantity falls below 1 is dropped and null is returned, the same as for an
        // unknown sku.
        if (item!= null && item.quantity < 1) {
            item.let { items.remove(it) }
            return null
        }
        return item
    }

    /**
     * Incrementa a quantidade de um item no pedido.
     */
    fun increaseQuantity(itemId: String): Item? {
        if (status.allowItemEdition()) {
            val item = findItemById(itemId)
            item?.increaseQuantity()
            return item
        }
        return null
    }

    /**
     * Seta o status do pedido para aprovado.
     */
    fun markAsApproved(): Boolean {
        return status.allowApproval() && changeStatus(Status.APPROVED)
    }

    /**
     * Seta o status do pedido para pago.
     */
    fun markAsPaid(): Boolean {
        return status.allowMarkAsPaid() && changeStatus(Status.PAID)
    }

    /**
     * Seta o status do pedido para reprovado.
     */
    fun markAsRejected(): Boolean {
        return status.allowRejection() && changeStatus(Status.REJECTED)
    }

    /**
     * Recupera o valor pago.
     */
    fun paidAmount(): Long {
        // Summed from the payments list, not the stored paidAmount property.
        return payments.sumOf { it.amount }
    }

    /**
     * Recupera o valor pendente do pedido.
     */
    fun pendingAmount(): Long {
        // Clamped at zero: price 1000 with payments totalling 1200 gives 0, not -200.
        return Math.max(0L, price - paidAmount())
    }

    /**
     * Seta o status do pedido para estabelecido.
     */
    fun place(): Boolean {
        // Already ENTERED counts as success without calling changeStatus.
        return status === Status.ENTERED || (status.allowEntering() && changeStatus(Status.ENTERED))
    }

    /**
     * Seta o status do pedido para REENTERED.
     */
    fun reenter(): Boolean {
        return status.allowReEntering() && changeStatus(Status.RE_ENTERED)
    }

    /**
     * Remove todos os itens do pedido.
     */
    fun removeAllItems(): Boolean {
        if (status.allowItemEdition()) {
            items.clear()
            // The price is reset directly because the list is now empty.
            this.price = 0
            return true
        }
        return false
    }

    /**
     * Remove o item do pedido.
     */
    fun removeItem(itemId: String): Boolean {
        if (!status.allowItemEdition()) return false
        val item = findItemById(itemId)
        if (item != null) {
            items.remove(item)
            updateAmount()
            return true
        }
        return false
    }

    /**
     * Atualizar o valor total do pedido (Soma do amount dos items dentro do pedido).
     */
    fun updateAmount() {
        var amount: Long = 0
        for (i in 0 until items.size) {
            amount += items[i].amount
        }
        // Items with amounts 500 and 250 give a price of 750; an empty list gives 0.
        this.price = amount
    }
}
