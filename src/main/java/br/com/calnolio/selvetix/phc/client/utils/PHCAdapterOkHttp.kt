package br.com.calnolio.selvetix.phc.client.utils

import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.error.NoMoreHostsException
import br.com.calnolio.selvetix.phc.client.repository.PHCHostRepository
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSession
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.apache.http.conn.ssl.StrictHostnameVerifier
import org.slf4j.LoggerFactory

/**
 *
 * O interceptor faz o seguinte:
 * - Verifica header PHC-ServiceName para do retrofit e aplica endereço prioritário do host se encontrado
 * - Se a requisição falhar tenta o endereço fallback do host
 * - Minimamente reporta erro de i/o para a API
 * - Em caso de erro de ambos os endereços, tenta requisitar novos endereços a API (desde que não seja uma falha na requisicao do proprio erro)
 *
 */
class PHCAdapterOkHttp(repository: PHCHostRepository? = null) : Interceptor, HostnameVerifier {

    /**
     * Set by the constructor or wiredWith; a request carrying the service header before either
     * call fails when this is read.
     */
    private lateinit var repositoryPHC: PHCHostRepository

    init {
        if (repository != null) {
            wiredWith(repository)
        }
    }

    // Per call, and so per thread: the client runs concurrent calls through this one instance, and
    // verify runs on the thread of the call that connects.
    private val callHost = ThreadLocal<ServiceHost?>()
    private val callServiceName = ThreadLocal<String?>()
    private val callError = ThreadLocal<RequestReasonEnum?>()
    private var host: ServiceHost?
        get() = callHost.get()
        set(value) = callHost.set(value)
    private var serviceName: String?
        get() = callServiceName.get()
        set(value) = callServiceName.set(value)
    private var error: RequestReasonEnum?
        get() = callError.get()
        set(value) = callError.set(value)

    /**
     * Verifica se requisição é de reporte de erro de i/o ou reporte de erro em sí
     */
    private fun Request.isErrorReporting(): Boolean = this.url().queryParameter("requestReason").let {
        // Only calls to the reporting service that carry a failure reason count, so a failed
        // report does not trigger another report.
        serviceName == "tms-poihostcommunication" && (
                it == RequestReasonEnum.COMMUNICATION_FAILURE.toString() || it == RequestReasonEnum.CONNECTION_FAILURE.toString()
                )
    }

    /**
     * Only the first failure of a call is kept; exceptions other than connect, SSL or timeout
     * propagate and end the call with no fallback.
     */
    private fun mapError(e: Exception) {
        when (e) {
            is ConnectException, is SSLException -> {
                if (error == null) {
                    error = RequestReasonEnum.CONNECTION_FAILURE
                }
            }

            is SocketTimeoutException -> {
                if (error == null) {
                    error = RequestReasonEnum.COMMUNICATION_FAILURE
                }
            }

            else -> {
                throw e
            }
        }
    }

    private fun newRequest(chain: Interceptor.Chain, request: Request, host: ServiceHost) =
        chain.request().url().newBuilder().host(host.ip).port(host.port).build().let {
            request.newBuilder().url(it).header(HOST_HEADER, host.name).build()
        }

    /**
     * Aplica fallback case o endereço primário não funcione
     * Ou tenta atualizar a lista de hosts.
     *
     * @throws IOException
     */
    private fun tryFallback(chain: Interceptor.Chain, e: Exception) {
        logger.trace("tryFallback(chain = {}, exception = {})", chain, e)
        mapError(e)
        try {
            serviceName?.let {
                logger.debug("serviceName is {}, using fallback address", it)
                host = repositoryPHC.fallbackHost(it)
                // The fallback host always takes the original URL host as its name, which verify
                // then checks the certificate against.
                host?.name = chain.request().url().host()
                logger.debug("using fallbacHost = {}", host)
            }
        } catch (exception: NoMoreHostsException) {
            // Out of hosts: a fresh list is requested with the recorded reason unless the
            // exhausted service is the reporting service, then the original I/O error is rethrown.
            error?.let {
                if (serviceName != "tms-poihostcommunication") {
                    logger.debug("trying to updateHosts because we run out of {} address", serviceName)
                    repositoryPHC.updateHosts(it)
                } else {
                    logger.error("unable to report error because we just run out of address from {} and there is nowhere to report to", "tms-poihostcommunication")
                }
            }
            throw e
        }
        logger.trace("tryFallback")
    }

    /**
     * Tenta host prioritário com base no nome do serviço informado no header PHC-ServiceName
     */
    private fun tryPriority(chain: Interceptor.Chain, request: Request): Request {
        logger.trace("tryPriority(chain = {}, request = {})", chain, request)
        return request.header(PHC_DUMMY_HEADER).let {
            serviceName = it
            if (it != null) {
                if (host == null) {
                    logger.debug("serviceName is {}, using priority address", it)
                    host = repositoryPHC.priorityHost(it)
                    // A priority host keeps its own name and takes the URL host only when it has
                    // none.
                    if (host?.name.isNullOrEmpty()) {
                        host?.name = chain.request().url().host()
                    }
                    logger.debug("using priorityHost = {}", host)
                } else {
                    logger.info("ServiceHost is not present for {}", it)
                }
                // The marker header is removed so it is not sent to the server.
                request.newBuilder().removeHeader(PHC_DUMMY_HEADER).build().also {
                    logger.trace("tryPriority = {}", it)
                }
            } else {
                logger.debug("No ServiceName detected for request")
                logger.trace("tryPriority = {}", request)
                request
            }
        }
    }

    /**
     * Acopla interceptor PHC no builder do ok-http
     */
    fun attachTo(builder: OkHttpClient.Builder) = builder.apply {
        hostnameVerifier(this@PHCAdapterOkHttp)
        addInterceptor(this@PHCAdapterOkHttp)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        logger.trace("intercept(chain = {})", chain)
        // Per-call state is cleared so nothing carries over from the previous request.
        serviceName = null
        host = null
        error = null
        var request = tryPriority(chain, chain.request())
        // A failed attempt swaps in the fallback host and retries; a null fallback ends the loop.
        while (host != null) {
            request = newRequest(chain, request, host!!)
            try {
                chain.proceed(request).let {
                    // A response after an earlier failure reports it through a host update, except
                    // when this request is itself the error report.
                    error?.let {
                        if (!request.isErrorReporting()) {
                            logger.debug("trying to updateHosts because there is an error to report")
                            repositoryPHC.updateHosts(it)
                        } else {
                            logger.error("unable to report error because error-to-be-reported was raised while reporting an error")
                        }
                    }
                    logger.trace("intercept = {}", it)
                    return it
                }
            } catch (e: IOException) {
                logger.error("chain.proceed(request) threw ", e)
                tryFallback(chain, e)
            }
        }
        // With no PHC host the request is sent as last built.
        chain.proceed(request).let {
            logger.trace("intercept = {}", it)
            return it
        }
    }

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return host?.let {
            // Checks the certificate against the chosen host's name, not the IP now in the URL;
            // with no host the request's own hostname is used.
            strictVerifier.verify(it.name, session)
        } ?: strictVerifier.verify(hostname, session)
    }

    fun wiredWith(repository: PHCHostRepository) = repository.apply {
        // Começa repositorio PHC
        repositoryPHC = this
    }

    companion object {
        private val logger =
            LoggerFactory.getLogger(PHCAdapterOkHttp::class.java.simpleName)

        private val strictVerifier = StrictHostnameVerifier()

        const val PHC_DUMMY_HEADER = "PHC-ServiceName"
        private const val HOST_HEADER = "Host"
        fun attach(builder: OkHttpClient.Builder, repositoryPHC: PHCHostRepository) =
            PHCAdapterOkHttp(repositoryPHC).attachTo(builder)
    }
}
