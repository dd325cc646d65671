/*
 * Serves FullReceiptApi by querying the full_receipt path through ContentProviderResolver and
 * turning each row into a FullReceiptQuery with fullReceiptQueryMapper.
 */
package br.com.calnolio.selvetix.datacontainer.api.fullreceipt

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver

class FullReceiptDataResolver(
        private val contentProviderResolver: ContentProviderResolver
) : FullReceiptApi {

    private fun getReceiptByFilter(filter: Filter): List<FullReceiptQuery> = contentProviderResolver.query(FullReceiptContract.FullReceipt.RESOURCE_PATH, filter, fullReceiptQueryMapper)

    /**
     * Sends no Filter, so no id clause or projection is passed along with the path.
     */
    override fun getAllReceipt(): List<FullReceiptQuery> = contentProviderResolver.query(FullReceiptContract.FullReceipt.RESOURCE_PATH, null, fullReceiptQueryMapper)

    /**
     * Binds the id as a "?" argument, so 42 becomes "42"; firstOrNull gives null when no row
     * matches and keeps only the first row if several do.
     */
    override fun getReceiptDetails(receiptId: Long): FullReceiptQuery? = getReceiptByFilter(
            Filter(
                    columnsProjection = FullReceiptContract.FullReceipt.columnsProjection,
                    whereClause = "${FullReceiptContract.FullReceipt.ID} = ?",
                    whereArguments = arrayOf(receiptId.toString())
            )
    ).firstOrNull()
}
