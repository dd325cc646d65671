package br.com.calnolio.selvetix.phc.client.hosts

import br.com.calnolio.selvetix.phc.client.model.Service
import br.com.calnolio.selvetix.phc.client.model.ServiceHost

/**
 * Sandbox profile. It reuses the production service names for a subset only;
 * tms-poihostcommunication, the v2 and tcp downloadmanager variants and the _pagar_me services
 * have no entry here. Several entries point at StagingHost's ServiceHost values, so reading this
 * list also initializes StagingHost.
 */
object SandboxHost {
    /**
     * Declared without an initializer and assigned once in the init block below.
     */
    val host: List<Service>

    /**
     * One instance backs all four authorizer services, so changing it moves every one of them.
     */
    val sandboxAuth = ServiceHost(
        address = "sandbox-auth-integration.acquirer.example",
        order = 1,
        port = 443,
        sni ="sandbox-auth-integration.acquirer.example"
    )
    val integrationActivation = ServiceHost(
        address = "tms-itg.acquirer.example",
        order = 1,
        port = 443,
        sni ="tms-itg.acquirer.example"
    )
    /**
     * Address and sni both carry a path after the hostname, and the text matches
     * StagingHost.phcStaging.
     */
    val integrationDatetime = ServiceHost(
        address = "poiactivation-stg.acquirer.example/v1/DateTime",
        order = 1,
        port = 443,
        sni = "poiactivation-stg.acquirer.example/v1/DateTime"
    )

    /**
     * Object initializers run in textual order, so this block has to stay below the ServiceHost
     * vals it reads.
     */
    init {
        host = listOf(
            Service(
                serviceName = "authorizer",
                priority = 90,
                hosts = listOf(sandboxAuth)
            ),
            Service(
                serviceName = "authorizer-capture",
                priority = 90,
                hosts = listOf(sandboxAuth)
            ),
            Service(
                serviceName = "authorizer-cancellation",
                priority = 90,
                hosts = listOf(sandboxAuth)
            ),
            Service(
                serviceName = "authorizer-probe",
                priority = 90,
                hosts = listOf(sandboxAuth)
            ),
            Service(
                serviceName = "tms-poiactivation-v1-activation",
                priority = 90,
                hosts = listOf(integrationActivation)
            ),
            Service(
                serviceName = "tms-poiactivation-v1-datetime",
                priority = 90,
                hosts = listOf(integrationDatetime)
            ),
            Service(
                serviceName = "tms-poiactivation-v2",
                priority = 90,
                hosts = listOf(
                    StagingHost.activationV2Staging
                )
            ),
            Service(
                serviceName = "tms-poireport-v3",
                priority = 90,
                hosts = listOf(
                    StagingHost.poireportStaging
                )
            ),
            Service(
                serviceName = "tms-poidownloadmanager-v3",
                priority = 90,
                hosts = listOf(
                    StagingHost.pdmStaging
                )
            ),
            Service(
                serviceName = "tms-poidownloadmanager-v3-fragment",
                priority = 90,
                hosts = listOf(
                    StagingHost.pdmStaging
                )
            ),
            Service(
                serviceName = "healthcheck-ping",
                priority = 90,
                hosts = listOf(
                    StagingHost.healthCheckPingStaging
                )
            ),
            Service(
                serviceName = "healthcheck-socket",
                priority = 90,
                hosts = listOf(
                    StagingHost.phcStaging
                )
            ),
            Service(
                serviceName = "authorizer-qrcode",
                priority = 90,
                hosts = listOf(
                    ServiceHost(
                        address = "sandbox-qrcode.acquirer.example",
                        order = 1,
                        port = 443,
                        sni = "sandbox-qrcode.acquirer.example"
                    )
                )
            )
        )
    }
}
