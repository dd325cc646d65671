/*
 * Builds the cancellation feature's objects as lazily created singletons, each made on first
 * access. One parser and one connection manager, tied to the cancellation endpoint hosts, are
 * shared by everything here. That manager feeds both an advanced and a basic HTTP client, and each
 * client backs its own repository.
 */
package br.com.calnolio.sdk.android.auth.cancel.di

import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.CancelParser
import br.com.calnolio.sdk.android.auth.cancel.data.repository.CancellationRepository
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.request.AdvancedHttp
import br.com.calnolio.sdk.android.transport.domain.request.Http
import br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract

internal object CancellationComponent {
    val cancelParser: CancelParser by lazy {
        CancelParser()
    }

    /**
     * Both HTTP clients below are built on this one instance, so the basic and advanced
     * repositories share the same ConnectionManager.
     */
    val connectionManager: ConnectionManager by lazy {
        ConnectionManager(
            CommonPriorityHostRepository(EndpointType.CANCELLATION), ConnectionData()
        )
    }

    val cancellationAdvancedHttp: HttpContract by lazy {
        AdvancedHttp(connectionManager)
    }

    val cancellationBasicHttp: HttpContract by lazy {
        Http(connectionManager)
    }

    /**
     * This repository and the basic one below differ only in the HTTP client they use and reuse
     * the same cancelParser.
     */
    val cancellationAdvancedRepository: CancellationRepository by lazy {
        CancellationRepository(cancellationAdvancedHttp, cancelParser)
    }

    val cancellationBasicRepository: CancellationRepository by lazy {
        CancellationRepository(cancellationBasicHttp, cancelParser)
    }
}
