/*
 * Declares the merchant store: delete one merchant or all of them, save, list, and add a
 * sub-merchant from a transaction. Both delete operations may throw RemoteException.
 */
package stone.repository.merchant

import android.os.RemoteException
import stone.database.transaction.TransactionObject
import stone.user.UserModel

interface MerchantRepository {
    @Throws(RemoteException::class)
    fun deleteAll()

    @Throws(RemoteException::class)
    fun delete(Key: String)

    fun save(userModel: UserModel)

    fun getAll(): List<UserModel>?

    fun createSubMerchant(transactionObject: TransactionObject)
}
