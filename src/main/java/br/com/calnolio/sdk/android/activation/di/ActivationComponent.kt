/*
 * Lazily builds and keeps one shared instance of each of the activation module's dependencies:
 * HTTP clients, parsers and repositories. Each object is created on the first read of its
 * property, and creating a repository in turn creates its Http, its parser and the shared Gson it
 * needs. Activation and confirmation get separate Http instances, each with its own
 * ConnectionManager, although both point at the ACTIVATION endpoint type. Values taken from
 * SdkConfiguration are read once, when the repository that uses them is first created.
 */
package br.com.calnolio.sdk.android.activation.di

import br.com.calnolio.sdk.android.activation.data.parser.activation.ActivationParser
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.ConfirmationParser
import br.com.calnolio.sdk.android.activation.data.repository.activation.ActivationRepository
import br.com.calnolio.sdk.android.activation.data.repository.confirmation.ConfirmationRepository
import br.com.calnolio.sdk.android.activation.data.repository.datetime.ServerDateTimeRepository
import br.com.calnolio.sdk.android.activation.data.repository.merchant.MerchantRepository
import br.com.calnolio.sdk.android.activation.data.repository.phc.PHCConfigurationRepository
import br.com.calnolio.sdk.android.activation.utils.Hmac
import br.com.calnolio.sdk.android.activation.utils.HmacUtil
import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.environment.di.EnvironmentComponent
import br.com.calnolio.sdk.android.infrastructure.http.connection.impl.RealConnection
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.di.TransportComponent
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.request.Http
import com.google.gson.Gson

object ActivationComponent {

    /**
     * Within this component, only serverDateTimeRepository receives this single Gson.
     */
    val gson: Gson by lazy { Gson() }

    val serverDateTimeHttp: Http by lazy {
        Http(
            ConnectionManager(
                CommonPriorityHostRepository(EndpointType.DATETIME),
                ConnectionData().apply {
                    // Only the date-time client adds this JSON content-type header, and its
                    // onCreateConnection callback calls get() on each connection builder. The
                    // activation and confirmation clients use a bare ConnectionData with neither.
                    addHeader("Content-Type", "application/json")
                },
                onCreateConnection = { builder: RealConnection.Builder -> builder.get() }
            )
        )
    }

    val serverDateTimeRepository: ServerDateTimeRepository by lazy {
        ServerDateTimeRepository(
            serverDateTimeHttp,
            gson
        )
    }

    /**
     * This is a separate instance from confirmationHttp, so the two repositories share no
     * ConnectionManager even though both use EndpointType.ACTIVATION.
     */
    val activationHttp: Http by lazy {
        Http(
            ConnectionManager(
                CommonPriorityHostRepository(EndpointType.ACTIVATION),
                ConnectionData()
            )
        )
    }
    val activationParser by lazy {
        ActivationParser()
    }

    /**
     * SdkConfiguration.securityKeys is passed as it stands on first access. A later reassignment
     * of that property does not reach this instance.
     */
    val activationRepository: ActivationRepository by lazy {
        ActivationRepository(
            SdkConfiguration.securityKeys,
            activationHttp,
            TransportComponent.transportConfigRepository,
            activationParser,
            hmac
        )
    }

    val confirmationHttp: Http by lazy {
        Http(
            ConnectionManager(
                CommonPriorityHostRepository(EndpointType.ACTIVATION),
                ConnectionData()
            )
        )
    }
    val confirmationParser by lazy {
        ConfirmationParser()
    }

    val confirmationRepository: ConfirmationRepository by lazy {
        ConfirmationRepository(
            SdkConfiguration.securityKeys,
            confirmationHttp,
            TransportComponent.transportConfigRepository,
            confirmationParser,
            hmac
        )
    }

    /**
     * dataContainerApiProvider is read from SdkConfiguration only when this repository is first
     * created.
     */
    val merchantRepository: MerchantRepository by lazy {
        MerchantRepository(
            SdkConfiguration.dataContainerApiProvider
        )
    }

    /**
     * Only the environment repository is passed, so the PHC repository falls back to the PHCHelper
     * singleton.
     */
    val phcConfigurationRepository: PHCConfigurationRepository by lazy {
        PHCConfigurationRepository(
            EnvironmentComponent.environmentRepository
        )
    }

    /**
     * This is a plain getter rather than lazy. It returns the HmacUtil object on each read, so
     * both repositories get the same object.
     */
    val hmac: Hmac
        get() {
            return HmacUtil
        }
}
