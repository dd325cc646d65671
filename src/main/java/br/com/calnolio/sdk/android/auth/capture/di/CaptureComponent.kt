/*
 * Builds the capture module's objects as process-wide singletons that are created on first use. A
 * single connection manager, tied to the host priorities of the capture endpoint, serves both an
 * advanced and a basic HTTP client. Each client is paired with the one shared parser in its own
 * repository.
 */
package br.com.calnolio.sdk.android.auth.capture.di

import br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.CaptureParser
import br.com.calnolio.sdk.android.auth.capture.data.repository.CaptureRepository
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.request.AdvancedHttp
import br.com.calnolio.sdk.android.transport.domain.request.Http
import br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract

/**
 * Componente de injeção de dependência
 */
object CaptureComponent {

    val captureParser: CaptureParser by lazy {
        CaptureParser()
    }

    /**
     * Both HTTP clients share this instance, so the advanced and basic repositories use the same
     * connection data and host priority list.
     */
    val connectionManager: ConnectionManager by lazy {
        ConnectionManager(
            priorityHostRepository = CommonPriorityHostRepository(EndpointType.CAPTURE),
            connectionData = ConnectionData()
        )
    }

    val captureAdvancedHttp: HttpContract by lazy {
        AdvancedHttp(connectionManager)
    }

    val captureBasicHttp: HttpContract by lazy {
        Http(connectionManager)
    }

    /**
     * Kotlin's default lazy builds this value once, under a lock. The first access also builds the
     * advanced client, the connection manager and the parser if they don't exist yet.
     */
    val captureAdvancedRepository: CaptureRepository by lazy {
        CaptureRepository(
            http = captureAdvancedHttp,
            parser = captureParser
        )
    }

    /**
     * This differs from the advanced repository only in its HTTP client; the parser and connection
     * manager are the same instances.
     */
    val captureBasicRepository: CaptureRepository by lazy {
        CaptureRepository(
            http = captureBasicHttp,
            parser = captureParser
        )
    }
}
