/*
 * Combines one transaction with its merchant and its authorization, invoice, cancellation,
 * reversal, probe and sub-merchant records into a single immutable value. Only transaction and
 * merchant are required; the rest have defaults, so the value can be built from whichever parts
 * are available.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

import br.com.calnolio.selvetix.datacontainer.api.authorization.Authorization
import br.com.calnolio.selvetix.datacontainer.api.cancellation.Cancellation
import br.com.calnolio.selvetix.datacontainer.api.invoice.Invoice
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantQuery
import br.com.calnolio.selvetix.datacontainer.api.merchant.SubMerchantQuery
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequest
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequired
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequest
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequired

data class DetailedTransactionQuery (
    val transaction: TransactionQuery,
    val merchant: MerchantQuery,
    val authorization: Authorization? = null,
    val invoice: Invoice? = null,
    val cancellations: List<Cancellation> = emptyList(),
    val reversalRequests: List<ReversalRequest> = emptyList(),
    val reversalRequired: ReversalRequired? = null,
    val probeRequests: List<ProbeRequest> = emptyList(),
    val probeRequired: ProbeRequired? = null,
    val subMerchant: SubMerchantQuery? = null
)
