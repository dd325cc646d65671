/*
 * Wraps a MerchantApi so callers can delete, list and save merchants and sub-merchants. Each
 * method converts between SDK models and data container commands or records through extension
 * mappers and forwards exactly one call, with no state kept here.
 */
package stone.repository.source

import android.os.RemoteException
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantApi
import stone.database.transaction.TransactionObject
import stone.user.UserModel
import stone.utils.datacontainermapper.toDataContainerSubMerchantCommand
import stone.utils.datacontainermapper.toMerchantCommand
import stone.utils.datacontainermapper.toSdkUserModel

class DataContainerMerchantDataSource(
    private val merchantApi: MerchantApi,
) {

    @Throws(RemoteException::class)
    fun delete(stoneCode: String) {
        merchantApi.deleteMerchant(stoneCode)
    }

    @Throws(RemoteException::class)
    fun deleteAll() {
        merchantApi.deleteAllMerchants()
    }

    fun getAll(): List<UserModel> {
        return merchantApi.getAllMerchants().map { it.toSdkUserModel() }
    }

    fun save(userModel: UserModel) {
        merchantApi.saveMerchant(userModel.toMerchantCommand())
    }

    /**
     * The sub-merchant command is built from a TransactionObject rather than a UserModel, so
     * sub-merchants are saved from transaction data.
     */
    fun saveSubMerchant(transactionObject: TransactionObject) {
        merchantApi.saveSubMerchant(transactionObject.toDataContainerSubMerchantCommand())
    }
}
