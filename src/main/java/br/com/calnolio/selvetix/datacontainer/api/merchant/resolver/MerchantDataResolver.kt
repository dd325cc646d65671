/*
 * Implements the merchant API by turning each call into a content-provider request on the
 * "merchant/" or "sub_merchant/" path, adding a stone code to the path to address one merchant.
 * Reads pass a cursor mapper that builds query objects, and writes pass a mapper that builds
 * column values, both from MerchantMappers.kt, so column names must match there. Deletes report
 * only whether any row was removed.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant.resolver

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantApi
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.merchant.SubMerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver

internal class MerchantDataResolver(private val contentProviderResolver: ContentProviderResolver)
    :MerchantApi {

    /**
     * Any non-zero deleted count yields true, and zero yields false.
     */
    override fun deleteAllMerchants() =
        contentProviderResolver.delete("merchant/", Filter()) != 0

    override fun deleteMerchant(stoneCode: String) =
        contentProviderResolver.delete("merchant/$stoneCode", Filter()) != 0

    override fun getAllMerchants() =
        contentProviderResolver.query(
            "merchant/",
            null,
            merchantQueryMapper
        )

    override fun getAllMerchantsOrNull() =
        contentProviderResolver.queryOrNull(
            "merchant/",
            null,
            merchantQueryMapper
        )

    /**
     * Ascending sort with a limit of one asks for a single row, and first() throws if the provider
     * returns none.
     */
    override fun getFirstMerchant() =
        contentProviderResolver.query(
            "merchant/",
            Filter(resultsSorting = "ASC", resultsLimit = 1),
            merchantQueryMapper
        ).first()

    /**
     * first() throws when no merchant has this stone code.
     */
    override fun getMerchant(stoneCode: String) =
        contentProviderResolver.query(
            "merchant/$stoneCode",
            null,
            merchantQueryMapper
        ).first()

    /**
     * The parent code is bound to the ? placeholder as a where argument instead of being spliced
     * into the clause text.
     */
    override fun getSubMerchants(parentStoneCode: String) =
        contentProviderResolver.query(
            "sub_merchant/",
            Filter(
                whereClause = "sub_merchant_parent_stone_code = ?",
                whereArguments = arrayOf(parentStoneCode)
            ),
            subMerchantQueryMapper
        )

    override fun saveMerchant(merchant: MerchantCommand) =
        contentProviderResolver.insert(
            "merchant/",
            merchant,
            merchantCommandMapper
        )

    override fun saveSubMerchant(subMerchant: SubMerchantCommand) =
        contentProviderResolver.insert(
            "sub_merchant/",
            subMerchant,
            subMerchantCommandMapper
        )
}
