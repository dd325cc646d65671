/*
 * Creates the transaction API through a new ApiProvider on the first call and keeps it in the
 * object, so later calls return it without using their context argument.
 */
package br.com.calnolio.selvetix.settings.service.di

import android.content.Context
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionApi

internal object TransactionApiComponent {
    private var transactionApi: TransactionApi? = null

    fun get(context: Context): TransactionApi {
        return transactionApi ?: ApiProvider(context).transactionApi.also { transactionApi = it }
    }
}
