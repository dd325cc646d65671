/*
 * Implements the merchant store by passing each call unchanged to the injected data source. It
 * keeps no state of its own, so the order of operations and any failures are those of that source.
 */
package stone.repository.merchant

import android.os.RemoteException
import stone.database.transaction.TransactionObject
import stone.repository.source.DataContainerMerchantDataSource
import stone.user.UserModel

internal class MerchantRepositoryImpl (private val dataContainerMerchantDataSource: DataContainerMerchantDataSource) : MerchantRepository {

    /**
     * Overrides the interface's Key parameter under the name stoneCode and passes the value
     * straight to the source's delete.
     */
    @Throws(RemoteException::class)
    override fun delete(stoneCode: String) {
        dataContainerMerchantDataSource.delete(stoneCode)
    }

    @Throws(RemoteException::class)
    override fun deleteAll() {
        dataContainerMerchantDataSource.deleteAll()
    }

    /**
     * Declares a non-null list, which narrows the interface's nullable return type.
     */
    override fun getAll(): List<UserModel> {
        return dataContainerMerchantDataSource.getAll()
    }

    override fun save(userModel: UserModel) {
        dataContainerMerchantDataSource.save(userModel)
    }

    /**
     * Sub-merchant creation maps to the source's saveSubMerchant and passes the whole transaction.
     */
    override fun createSubMerchant(transactionObject: TransactionObject) {
        dataContainerMerchantDataSource.saveSubMerchant(transactionObject)
    }
}
