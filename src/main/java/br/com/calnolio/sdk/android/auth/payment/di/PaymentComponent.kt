package br.com.calnolio.sdk.android.auth.payment.di

import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.PaymentParser
import br.com.calnolio.sdk.android.auth.payment.data.repository.PaymentAuthorizationRepository
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.request.AdvancedHttp
import br.com.calnolio.sdk.android.transport.domain.request.Http
import br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract

/**
 * Dependency injection container for payment authorization components.
 *
 * This singleton object holds all payment-related dependencies
 * including HTTP clients, the parser and repositories. It provides both advanced
 * and basic authorization modes with their respective HTTP implementations.
 *
 * ## Architecture:
 * The component hierarchy follows this dependency structure:
 * ```
 * ConnectionManager
 *      ├── AdvancedHttp
 *      └── Http
 * PaymentParser
 *      ├── PaymentAuthorizationRepository (Advanced)
 *      └── PaymentAuthorizationRepository (Basic)
 * ```
 *
 * ## Lazy Initialization:
 * All dependencies use `by lazy` delegation to ensure:
 * - Components are only created when first accessed
 * - Thread-safe initialization
 * - A single instance of each component
 *
 * ## Module Access:
 * This object is module-internal (`internal`). External code should access
 * functionality through [br.com.calnolio.sdk.android.auth.payment.domain.PaymentApi].
 *
 * @see br.com.calnolio.sdk.android.auth.payment.domain.PaymentApi
 * @see br.com.calnolio.sdk.android.auth.payment.data.repository.PaymentAuthorizationRepository
 * @see br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
 */
internal object PaymentComponent {

    /**
     * Parser for payment authorization responses.
     *
     * Used by [br.com.calnolio.sdk.android.auth.payment.data.repository.PaymentAuthorizationRepository]
     * for both the Advanced and Basic HTTP clients.
     *
     * @see br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.PaymentParser
     */
    val paymentParser: PaymentParser by lazy {
        // One instance is handed to both repositories, so any state it keeps is shared between the
        // advanced and basic modes.
        PaymentParser()
    }

    /**
     * Connection manager shared by the Advanced and Basic HTTP clients.
     *
     * ## Configuration:
     * - **Endpoint Type**: [EndpointType.PAYMENT]
     * - **Connection Data**: Default [ConnectionData] configuration
     * - **Host Repository**: [CommonPriorityHostRepository] for endpoint resolution
     *
     * @see br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
     * @see br.com.calnolio.sdk.android.transport.domain.model.EndpointType
     * @see br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
     */
    val connectionManager: ConnectionManager by lazy {
        // Both HTTP clients are built over this one instance, so the advanced and basic modes
        // share the same manager, host repository and connection data. It is created on first
        // access of either client.
        ConnectionManager(
            CommonPriorityHostRepository(EndpointType.PAYMENT),
            ConnectionData()
        )
    }

    /**
     * HTTP client for the advanced authorization mode.
     *
     * #### Usage:
     * Used by [paymentAdvancedAuthorizationRepository].
     *
     * @see br.com.calnolio.sdk.android.transport.domain.request.AdvancedHttp
     * @see br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract
     */
    val paymentAdvancedAuthorizationHttp: HttpContract by lazy {
        // Reading this first forces connectionManager to be created, and lazy's default
        // synchronized mode keeps that to one instance under concurrent access.
        AdvancedHttp(connectionManager)
    }

    /**
     * HTTP client for the basic authorization mode.
     *
     * ## Usage:
     * Used by [paymentBasicAuthorizationRepository].
     *
     * @see br.com.calnolio.sdk.android.transport.domain.request.Http
     * @see br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract
     */
    val paymentBasicAuthorizationHttp: HttpContract by lazy {
        // This uses the same connectionManager as the advanced client, not a separate one.
        Http(connectionManager)
    }

    /**
     * Payment authorization repository using the advanced HTTP client.
     *
     * #### Usage:
     * Accessed through [br.com.calnolio.sdk.android.auth.payment.domain.PaymentApi.get]
     * when `useAdvanced` parameter is `true` (default).
     *
     * @see br.com.calnolio.sdk.android.auth.payment.data.repository.PaymentAuthorizationRepository
     * @see paymentAdvancedAuthorizationHttp
     * @see paymentParser
     */
    val paymentAdvancedAuthorizationRepository: PaymentAuthorizationRepository by lazy {
        // This is a single process-wide instance, so every PaymentApi obtained with useAdvanced
        // true wraps this same repository. Reading it builds the advanced client, and through it
        // the connection manager, if they do not exist yet.
        PaymentAuthorizationRepository(paymentAdvancedAuthorizationHttp, paymentParser)
    }

    /**
     * Payment authorization repository using the basic HTTP client.
     *
     * ## Usage:
     * Accessed through [br.com.calnolio.sdk.android.auth.payment.domain.PaymentApi.get]
     * when `useAdvanced` parameter is `false`.
     *
     * @see br.com.calnolio.sdk.android.auth.payment.data.repository.PaymentAuthorizationRepository
     * @see paymentBasicAuthorizationHttp
     * @see paymentParser
     */
    val paymentBasicAuthorizationRepository: PaymentAuthorizationRepository by lazy {
        // This is built only when the basic mode is first requested, and until then the basic
        // client is never created. It shares the parser and connection manager with the advanced
        // repository.
        PaymentAuthorizationRepository(paymentBasicAuthorizationHttp, paymentParser)
    }
}
