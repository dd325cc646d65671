/*
 * Declares merchant and sub-merchant storage keyed by stone code: saves take commands and return
 * Long, reads return query objects, and deletes return Boolean.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant

import android.os.RemoteException

interface MerchantApi {
    fun saveMerchant(merchant: MerchantCommand): Long
    
    fun saveSubMerchant(subMerchant: SubMerchantCommand): Long
    
    fun getSubMerchants(parentStoneCode: String): List<SubMerchantQuery>
    
    fun getMerchant(stoneCode: String): MerchantQuery

    fun getFirstMerchant(): MerchantQuery

    fun getAllMerchants(): List<MerchantQuery>

    @Throws(RemoteException::class)
    fun getAllMerchantsOrNull(): List<MerchantQuery>?

    @Throws(RemoteException::class)
    fun deleteMerchant(stoneCode: String): Boolean

    @Throws(RemoteException::class)
    fun deleteAllMerchants(): Boolean
}
