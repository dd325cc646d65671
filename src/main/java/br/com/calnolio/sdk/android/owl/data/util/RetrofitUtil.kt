/*
 * Shares one OkHttp client across all Retrofit instances, with body logging, a 30 s read timeout
 * and a 10 s connect timeout. getApiService builds a new Retrofit for the given base URL on each
 * call. It then creates the service interface from that Retrofit with Gson conversion.
 */
package br.com.calnolio.sdk.android.owl.data.util

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitUtil {
    private val okHttpClient: OkHttpClient
    private val loggingInterceptor: HttpLoggingInterceptor

    /**
     * The interceptor must be assigned before okHttpClientCreator reads it, so these two lines
     * keep this order.
     */
    init {
        // Full request and response bodies are logged, but the Authorization header value is
        // redacted.
        loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY).apply { redactHeader("Authorization") }
        okHttpClient = okHttpClientCreator()
    }

    /**
     * Retrofit requires the base URL to end in a slash, and the builder throws
     * IllegalArgumentException otherwise.
     */
    private fun getRetrofit(baseUrl: String): Retrofit =
            Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient).build()

    private fun okHttpClientCreator(): OkHttpClient =
            OkHttpClient.Builder().addInterceptor(loggingInterceptor).readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS).build()

    fun <T> getApiService(baseUrl: String, clazz: Class<T>): T = getRetrofit(baseUrl).create(clazz)
}
