/*
 * Builds and caches two Retrofit ApiService instances against BASE_URL, each over its own OkHttp
 * client and using Gson conversion. Both clients go through a PHCProxySelector whose bypass
 * decision reads the terminal settings repository. The getApiService client also logs full bodies,
 * uses 30 s read and 10 s connect timeouts, and is attached to the PHC service through
 * PHCAdapterOkHttp. The getUnsafeApiService client keeps OkHttp's default timeouts and adds no
 * logging. A cached service stays for the life of the process.
 */
package br.com.calnolio.selvetix.settings.service.util

import android.annotation.SuppressLint
import android.content.Context
import br.com.calnolio.selvetix.phc.client.PHCHelper
import br.com.calnolio.selvetix.phc.client.utils.PHCAdapterOkHttp
import br.com.calnolio.selvetix.phc.client.utils.PHCProxySelector
import br.com.calnolio.selvetix.settings.service.domain.ApiService
import br.com.calnolio.selvetix.settings.service.domain.RepositoryProvider
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitUtil {

    /**
     * BASE_URL is read only when a Retrofit instance is built, so changing it after a service has
     * been cached does not affect that service.
     */
    var BASE_URL = "https://poiactivation.example/"

    /**
     * BODY level logs request and response lines, headers and bodies. The interceptor is added
     * only to the client built by okHttpClientCreator.
     */
    private val loggingInterceptor =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * Set on the first getApiService call and reused after that, together with the client it was
     * built on.
     */
    private var apiService: ApiService? = null

    private var unsafeApiService: ApiService? = null

    fun getApiService(context: Context): ApiService {
        if (apiService == null) {
            apiService = getRetrofit(context).create(ApiService::class.java)
        }

        return apiService!!
    }

    fun getUnsafeApiService(context: Context): ApiService {
        if (unsafeApiService == null) {
            unsafeApiService = getUnsafeRetrofit(context).create(ApiService::class.java)
        }
        return unsafeApiService!!
    }

    private fun getRetrofit(context: Context): Retrofit {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClientCreator(context)).build()
    }

    private fun getUnsafeRetrofit(context: Context): Retrofit {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(unsafeOkHttpClientCreator(context)).build()
    }

    private fun okHttpClientCreator(context: Context): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder().apply {
            addInterceptor(loggingInterceptor)
            readTimeout(30, TimeUnit.SECONDS)
            connectTimeout(10, TimeUnit.SECONDS)
            proxySelector(getPHCProxySelector(context))
        }
        // attach takes the configured builder and returns one that build() turns into the client.
        return PHCAdapterOkHttp.attach(clientBuilder, PHCHelper.getInstance().service)
            .build()
    }

    private fun getPHCProxySelector(context: Context): PHCProxySelector =
        object : PHCProxySelector() {
            // This runs each time the selector is asked, so a change to the bypass setting applies
            // to later requests without rebuilding the client.
            override fun onIsBypassProxyEnabled(): Boolean =
                this@RetrofitUtil.onIsBypassProxyEnabled(context)
        }

    /**
     * Each call creates a new terminal settings repository through RepositoryProvider and returns
     * its byPassProxyEnabled value.
     */
    internal fun onIsBypassProxyEnabled(context: Context): Boolean {
        val byPassProxyEnabled =
            RepositoryProvider.createTerminalSettingsRepository(context).byPassProxyEnabled
        return byPassProxyEnabled
    }

    private fun unsafeOkHttpClientCreator(context: Context): OkHttpClient {
        try {
            // Create a trust manager that does not validate certificate chains
            val trustAllCerts = arrayOf<TrustManager>(@SuppressLint("CustomX509TrustManager")
            object : X509TrustManager {
                override fun checkClientTrusted(
                    chain: Array<X509Certificate>?, authType: String?
                ) {
                }

                override fun checkServerTrusted(
                    chain: Array<X509Certificate>?, authType: String?
                ) {
                }

                override fun getAcceptedIssuers(): Array<X509Certificate> {
                    return arrayOf()
                }
            })

            // Create an ssl socket factory with our all-trusting manager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustAllCerts, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory

            val trustManagerFactory: TrustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )
            // A null KeyStore makes the factory load the platform's default trust store.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
            // This requires exactly one default manager and it must be an X509TrustManager;
            // otherwise check throws IllegalStateException with the managers listed.
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
                ("Unexpected default trust managers:"
                        + trustManagers.contentToString())
            }
            val trustManager: X509TrustManager = trustManagers[0] as X509TrustManager

            val builder = OkHttpClient.Builder().apply {
                proxySelector(getPHCProxySelector(context))
                sslSocketFactory(sslSocketFactory, trustManager)
                hostnameVerifier { _, _ ->
                    true
                }
            }

            return builder.build()
        } catch (e: Exception) {
            // Every exception in this method, including a failed check, is rethrown unchecked and
            // wrapped in a RuntimeException.
            throw RuntimeException(e)
        }
    }
}
