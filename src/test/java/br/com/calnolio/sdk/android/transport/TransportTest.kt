/*
 * Checks SDK start-up, the choice of host for each endpoint, environment and gateway, and the HTTP
 * clients' success and failure paths, using Robolectric shadows with the server and host service
 * that SdkRun provides. In most tests the host repositories are built after SdkRun.start and after
 * TransportConfigProperties receives SdkRun.shipped, since the URLs they return come from those
 * properties and from PHCService.Hosts. Sends and connects report through callbacks, which the
 * tests turn into blocking values through futures.
 */
package br.com.calnolio.sdk.android.transport

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.sdk.android.commons.analytics.transport.ConnectionEvent
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum
import br.com.calnolio.sdk.android.commons.exceptions.http.ConnectException
import br.com.calnolio.sdk.android.commons.exceptions.http.NoNetworkException
import br.com.calnolio.sdk.android.commons.exceptions.http.ReadException
import br.com.calnolio.sdk.android.environment.data.EnvironmentRepository
import br.com.calnolio.sdk.android.infrastructure.connectivity.Connectivity
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum
import br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.request.AdvancedHttp
import br.com.calnolio.sdk.android.transport.domain.request.Http
import br.com.calnolio.selvetix.phc.client.PHCHelper
import br.com.calnolio.selvetix.phc.client.PHCHelperCoroutines
import br.com.calnolio.selvetix.phc.client.contract.PHCBinderContract_Proxy
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.error.NoMoreHostsException
import br.com.calnolio.selvetix.phc.service.PHCService
import com.google.gson.JsonParser
import java.io.FileNotFoundException
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's configuration, host resolution and HTTP transport, against the stand-ins on this machine. */
@RunWith(RobolectricTestRunner::class)
class TransportTest {

    /**
     * Both callbacks complete the same future with a value paired with its SendEvent, so the
     * caller checks whether it got a response or an error.
     */
    private fun send(http: br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract, body: String = "",
                     queries: Map<String, String> = emptyMap()): Pair<Any, SendEvent> {
        val result = CompletableFuture<Pair<Any, SendEvent>>()
        http.send(body, queries, onComplete = { response, event -> result.complete(response to event) },
            onError = { error, event -> result.complete(error to event) })
        return result.get(20, TimeUnit.SECONDS)
    }

    @Test
    fun initBindsTheHostServiceAndKeepsTheEnvironment() {
        val app = SdkRun.start("SANDBOX")
        assertEquals(EnvironmentEnum.SANDBOX, EnvironmentRepository(SdkConfiguration.dataContainerApiProvider).environment)
        assertEquals("hmac-key", SdkConfiguration.securityKeys.hmacClientKey)
        assertTrue(PHCHelper.getInstance()._service is PHCBinderContract_Proxy)

        // Start-up binds exactly one service connection, and release unbinds it.
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
        SdkConfiguration.release()
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    @Test
    fun productionHostsComeFromTheHostServiceInPriorityOrder() {
        SdkRun.start("PRODUCTION")
        // ServerSocket(0) takes a free port and use closes it at once, leaving a port that nothing
        // listens on.
        val closed = ServerSocket(0).use { it.localPort }
        val port = URL(SdkRun.server.url()).port
        TransportConfigProperties.putAll(SdkRun.shipped)
        // The hosts are listed out of priority order. The test expects priority 2, with its empty
        // name, to come first under the name pos.acquirer.example and priority 3 to be the
        // fallback. It expects priority 1, on the closed port, never to be returned.
        PHCService.Hosts.services["authorizer"] = listOf(
            ServiceHost("127.0.0.1", 3, port, name = "third.example"),
            ServiceHost("127.0.0.1", 1, closed, name = "down.example"),
            ServiceHost("127.0.0.1", 2, port, name = ""))
        val hosts = CommonPriorityHostRepository(EndpointType.PAYMENT)

        assertEquals(PriorityHost.IP("pos.acquirer.example", "127.0.0.1", port, "/authorization"), hosts.getPriorityHost())
        assertEquals(PriorityHost.IP("third.example", "127.0.0.1", port, "/authorization"), hosts.fallbackHost())
        // After the one fallback, asking again must throw NoMoreHostsException.
        try {
            hosts.fallbackHost()
            throw AssertionError("a fourth host")
        } catch (e: NoMoreHostsException) {
        }
        // A communication failure is reported to the host service as COMMUNICATION_FAILURE.
        hosts.onFailure(PriorityHostFailureTypeEnum.COMMUNICATION)
        assertEquals(listOf(RequestReasonEnum.COMMUNICATION_FAILURE), PHCService.Hosts.updates)
    }

    @Test
    fun outsideProductionTheConfiguredUrlIsUsedPerEnvironment() {
        SdkRun.start("INTERNAL_HOMOLOG")
        // This host is registered but outside production is never used: the URL comes from the
        // configuration for the environment.
        PHCService.Hosts.services["authorizer-capture"] = listOf(ServiceHost("127.0.0.1", 1, 1))
        TransportConfigProperties.putAll(SdkRun.shipped)
        val hosts = CommonPriorityHostRepository(EndpointType.CAPTURE)

        assertEquals(PriorityHost.URL("https://poi-internal-homolog.pos.example/capture"), hosts.getPriorityHost())
        // With a configured URL, the fallback is the same URL.
        assertEquals(hosts.getPriorityHost(), hosts.fallbackHost())
        // Outside production, a failure reports nothing to the host service.
        hosts.onFailure(PriorityHostFailureTypeEnum.CONNECTION)
        assertTrue(PHCService.Hosts.updates.isEmpty())
    }

    @Test
    fun theOtherGatewayHasItsOwnAuthorisationUrlsInProductionOnly() {
        // With AcquirerGateway.PAGARME in production, capture goes to the gateway's URL while
        // activation keeps the acquirer's URL.
        SdkRun.start("PRODUCTION", AcquirerGateway.PAGARME)
        TransportConfigProperties.putAll(SdkRun.shipped)
        assertEquals(PriorityHost.URL("https://api.gateway.example/capture"), CommonPriorityHostRepository(EndpointType.CAPTURE).getPriorityHost())
        assertEquals(PriorityHost.URL("https://tms.acquirer.example/v1/activation"), CommonPriorityHostRepository(EndpointType.ACTIVATION).getPriorityHost())

        // With the same gateway in staging, asking for the payment host throws IllegalAccessError
        // instead of returning a URL.
        SdkRun.start("STAGING", AcquirerGateway.PAGARME)
        try {
            CommonPriorityHostRepository(EndpointType.PAYMENT).getPriorityHost()
            throw AssertionError("a URL in staging")
        } catch (e: IllegalAccessError) {
        }
    }

    @Test
    fun httpGetsTheServerDateTimeAsJson() {
        SdkRun.start("SANDBOX")
        val http = Http(ConnectionManager(CommonPriorityHostRepository(EndpointType.DATETIME), ConnectionData()) { it.get() })

        // The two query parameters are sent with the request and the answer is read as JSON.
        val (response, event) = send(http, queries = mapOf("AffiliationCode" to "123", "Timezone" to "Brasilia"))
        response as Response
        assertEquals(200, response.status)
        val json = JsonParser.parseString(response.contentString).asJsonObject
        assertTrue(json["Success"].asBoolean)
        // The date-time must end in a four-digit offset without a colon, such as +0300.
        assertTrue(json["Data"].asJsonObject["DateTime"].asString.matches(Regex("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d{4}")))
        assertTrue(event.isSuccessful)
    }

    @Test
    fun anErrorStatusIsAReadError() {
        SdkRun.start("SANDBOX")
        val http = AdvancedHttp(ConnectionManager(CommonPriorityHostRepository(EndpointType.PROBE), ConnectionData()))

        val (error, event) = send(http, "<Document/>")
        // An error status becomes a ReadException whose cause is FileNotFoundException.
        assertTrue(error is ReadException && error.cause is FileNotFoundException)
        // The same error object is also carried on the send event.
        assertEquals(error, event.error)
    }

    @Test
    fun aServerThatDoesNotAnswerTimesOut() {
        SdkRun.start("SANDBOX")
        // The socket listens but never answers, so the read waits until the 300 ms timeout.
        ServerSocket(0).use { silent ->
            TransportConfigProperties.setProperty("stone.v1.transport.sandbox.auth.payment", "http://127.0.0.1:${silent.localPort}/authorization")
            val http = Http(ConnectionManager(CommonPriorityHostRepository(EndpointType.PAYMENT),
                ConnectionData(readTimeout = 300, timeUnit = TimeUnit.MILLISECONDS)))

            val (error, _) = send(http, "<Document/>")
            assertTrue(error is ReadException && error.cause is SocketTimeoutException)
        }
    }

    @Test
    fun withoutANetworkTheConnectionFails() {
        val app = SdkRun.start("SANDBOX")
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network means the device reports no connectivity.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val http = AdvancedHttp(ConnectionManager(CommonPriorityHostRepository(EndpointType.PAYMENT), ConnectionData()), Connectivity(app))

        val result = CompletableFuture<Pair<Throwable, List<ConnectionEvent>>>()
        http.connect(onComplete = { result.completeExceptionally(AssertionError("connected")) },
            onError = { error, events -> result.complete(error to events.toList()) })
        val (error, events) = result.get(20, TimeUnit.SECONDS)
        // The connect fails before any socket is opened: a ConnectException wrapping
        // NoNetworkException, with one event showing no available network interface.
        assertTrue(error is ConnectException && error.cause is NoNetworkException)
        assertFalse(events.single().hasAnAvailableNetworkInterface)
    }

    @Test
    @OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    fun theCoroutineHelperReportsTheConnection() {
        val app = SdkRun.start("SANDBOX")
        // The Unconfined dispatcher starts the flow on the test thread. Idling the main looper
        // then delivers the service connection, so the deferred has completed and await returns
        // without waiting.
        val connected = CoroutineScope(Dispatchers.Unconfined).async { PHCHelperCoroutines().bindServiceFlow(app).first() }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(connected.isCompleted && runBlocking { connected.await() })
    }
}
