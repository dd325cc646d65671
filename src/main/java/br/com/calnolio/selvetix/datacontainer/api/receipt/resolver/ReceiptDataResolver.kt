/*
 * Serves receipt images through a content-provider resolver, with each call using the "receipt/"
 * resource path. Lookups build a Filter whose where clause is a Gson JSON object of the requested
 * values, map the rows with receiptQueryMapper and decode the first row's image into a Bitmap.
 * Saving encodes the Bitmap to a string and sends it as an update. Availability passes a null
 * filter, and delete-all passes an empty Filter().
 */
package br.com.calnolio.selvetix.datacontainer.api.receipt.resolver

import android.graphics.Bitmap

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptApi
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptQuery
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum
import br.com.calnolio.selvetix.datacontainer.api.receipt.receiptQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.util.toBitmap
import br.com.calnolio.selvetix.datacontainer.api.util.toEncodedString

import com.google.gson.Gson

class ReceiptDataResolver(
    private val contentProviderResolver: ContentProviderResolver
) : ReceiptApi {

    override fun get(receiptType: ReceiptTypeEnum, receiptId: String): Bitmap {
        val filter = Filter(
            columnsProjection = arrayOf(
                ReceiptContract.Receipt.TYPE,
                ReceiptContract.Receipt.ID
            ),
            whereClause = Gson().toJson(
                mapOf(
                    "type" to receiptType.name,
                    "id" to receiptId
                )
            )
        )

        // first() throws if no row comes back, and !! throws if that row's image is null.
        return contentProviderResolver.query(
            ReceiptContract.Receipt.RESOURCE_PATH,
            filter,
            receiptQueryMapper
        ).first().image!!.toBitmap()
    }

    override fun save(receiptType: ReceiptTypeEnum, receiptImage: Bitmap, receiptId: String): Boolean {
        val update = contentProviderResolver.update(
            ReceiptContract.Receipt.RESOURCE_PATH,
            mapOf(
                ReceiptContract.Receipt.ID to receiptId,
                ReceiptContract.Receipt.IMAGE to receiptImage.toEncodedString(),
                ReceiptContract.Receipt.TYPE to receiptType.name
            )
        )

        // True when the resolver reports at least one row changed; zero means nothing was written.
        return update >= 1
    }

    override fun get(receiptType: ReceiptTypeEnum): Bitmap {
        val filter = Filter(
            columnsProjection = arrayOf(
                ReceiptContract.Receipt.TYPE
            ),
            whereClause = Gson().toJson(
                mapOf(
                    "type" to receiptType.name
                )
            )
        )

        return contentProviderResolver.query(
            ReceiptContract.Receipt.RESOURCE_PATH,
            filter,
            receiptQueryMapper
        ).first().image!!.toBitmap()
    }

    override fun getReceiptAvailability(): Set<ReceiptTypeEnum> {
        val filter = null

        val set = mutableSetOf<ReceiptTypeEnum>()

        contentProviderResolver.query(
            ReceiptContract.Receipt.RESOURCE_PATH,
            filter,
            receiptQueryMapper
        ).forEach {
            // The set drops duplicate types; !! throws on a null type, and valueOf throws if a
            // stored name matches no ReceiptTypeEnum constant.
            set.add(ReceiptTypeEnum.valueOf(it.type!!))
        }

        return set
    }

    override fun deleteAll(): Boolean {
        val filter = Filter()

        val delete = contentProviderResolver.delete(
            ReceiptContract.Receipt.RESOURCE_PATH,
            filter
        )

        // Any non-zero count returns true, including a negative one.
        return delete != 0
    }
}
