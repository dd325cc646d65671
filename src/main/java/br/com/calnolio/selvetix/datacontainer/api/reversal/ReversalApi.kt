package br.com.calnolio.selvetix.datacontainer.api.reversal

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter

interface ReversalApi {

    /**
     * Stores the record marking a transaction as needing reversal and returns the Long produced by
     * the resolver's insert.
     */
    fun enableReversal(reversalRequired: ReversalRequired): Long

    fun getAllRequiredReversals(filter: Filter = Filter()): List<ReversalRequired>

    /**
     * Gives all reversal requests of a specific transaction
     *
     * @param transactionId Identifier of the transaction
     *
     * @return Reversal requests
     */
    fun getReversalRequests(transactionId: Long): List<ReversalRequest>

    /**
     * Gives the reversal require settings of a specific transaction
     *
     * @param transactionId Identifier of the transaction
     *
     * @return Reversal required settings
     */
    fun getReversalRequired(transactionId: Long): ReversalRequired?

    fun saveReversalRequest(reversalRequest: ReversalRequest): Long
}
