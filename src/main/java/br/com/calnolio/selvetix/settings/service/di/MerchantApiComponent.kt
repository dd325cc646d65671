/*
 * Builds the merchant API from an ApiProvider on the first call and returns that same instance on
 * every later call, whatever context is passed.
 */
package br.com.calnolio.selvetix.settings.service.di

import android.content.Context
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantApi

internal object MerchantApiComponent {
    private var merchantApi: MerchantApi? = null

    fun get(context: Context): MerchantApi {
        return merchantApi ?: ApiProvider(context).merchantApi.also { merchantApi = it }
    }
}
