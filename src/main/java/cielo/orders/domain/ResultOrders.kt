package cielo.orders.domain

import cielo.orders.aidl.ParcelableResultOrders

/**
 * Representa os resultados paginados de pedidos.
 */
class ResultOrders {
    /**
     * Página atual.
     */
    var currentPage: Int
        private set
    /**
     * Número de itens totais que podem ser recuperados via paginação.
     */
    var totalItems: Int
        private set
    /**
     * Número total de páginas.
     */
    var totalPages: Int
        private set
    /**
     * Resultado da lista de orders
     */
    var results: MutableList<Order>
        private set

    /**
     * Construtor de ResultOrder.
     */
    constructor(resultOrders: ParcelableResultOrders) {
        // Paging figures are copied as given and are not checked against the size of results.
        this.currentPage = resultOrders.currentPage
        this.totalItems = resultOrders.totalItems
        this.totalPages = resultOrders.totalPages
        this.results = ArrayList()
        val parcelableOrders = resultOrders.results
        // Each parcel is converted to an Order, keeping the parcel's order in the list.
        for (copyOrder in parcelableOrders) {
            this.results.add(Order(copyOrder))
        }
    }
}
