package br.com.calnolio.selvetix.phc.client.hosts

import br.com.calnolio.selvetix.phc.client.model.Service
import br.com.calnolio.selvetix.phc.client.model.ServiceHost

/**
 * Staging profile. It covers fewer services than production, and each listed service has exactly
 * one host with order 1. Its shared ServiceHost values are also read by SandboxHost, so editing
 * one here changes both profiles.
 */
object StagingHost {
    /**
     * Declared without an initializer and assigned once in the init block below.
     */
    val host: List<Service>

    /**
     * Shared by the four authorizer services.
     */
    val authStaging = ServiceHost(
        address = "poistaging.acquirer.example",
        order = 1,
        port = 443,
        sni = "poistaging.acquirer.example"
    )
    /**
     * Used only by tms-poiactivation-v1-activation; v2 uses activationV2Staging.
     */
    val activationV1Staging = ServiceHost(
        address = "tms-stg.acquirer.example",
        order = 1,
        port = 443,
        sni = "tms-stg.acquirer.example"
    )
    /**
     * Also used by SandboxHost for tms-poiactivation-v2.
     */
    val activationV2Staging = ServiceHost(
        address = "poiactivation-stg.acquirer.example",
        order = 1,
        port = 443,
        sni = "poiactivation-stg.acquirer.example"
    )
    val poireportStaging = ServiceHost(
        address = "poireport-stg.acquirer.example",
        order = 1,
        port = 443,
        sni = "poireport-stg.acquirer.example"
    )
    /**
     * One instance backs both tms-poidownloadmanager-v3 and its -fragment variant here and in
     * SandboxHost.
     */
    val pdmStaging = ServiceHost(
        address = "poidownloadmanager-stg.acquirer.example",
        order = 1,
        port = 443,
        sni = "poidownloadmanager-stg.acquirer.example"
    )
    /**
     * Backs tms-poihostcommunication, tms-poiactivation-v1-datetime and healthcheck-socket here,
     * plus healthcheck-socket in SandboxHost; an edit reaches all four. Address and sni include a
     * path after the hostname.
     */
    val phcStaging = ServiceHost(
        address = "poiactivation-stg.acquirer.example/v1/DateTime",
        order = 1,
        port = 443,
        sni = "poiactivation-stg.acquirer.example/v1/DateTime"
    )
    /**
     * The only staging entry with a numeric address and port 0, matching the port 0 of production
     * healthcheck-ping. It is reused by SandboxHost.
     */
    val healthCheckPingStaging = ServiceHost(
        address = "8.8.8.8",
        order = 1,
        port = 0,
        sni = "google.com.br"
    )


    /**
     * Must stay below the ServiceHost vals above, since object initializers run in textual order.
     */
    init {
        host = listOf(
            Service(
                serviceName = "authorizer",
                priority = 90,
                hosts = listOf(
                    authStaging
                )
            ),
            Service(
                serviceName = "authorizer-capture",
                priority = 90,
                hosts = listOf(
                    authStaging
                )
            ),
            Service(
                serviceName = "authorizer-cancellation",
                priority = 90,
                hosts = listOf(
                    authStaging
                )
            ),
            Service(
                serviceName = "authorizer-probe",
                priority = 90,
                hosts = listOf(
                    authStaging
                )
            ),
            Service(
                serviceName = "tms-poihostcommunication",
                priority = 90,
                hosts = listOf(
                    phcStaging
                )
            ),
            Service(
                serviceName = "tms-poiactivation-v1-activation",
                priority = 90,
                hosts = listOf(
                    activationV1Staging
                )
            ),
            Service(
                serviceName = "tms-poiactivation-v2",
                priority = 90,
                hosts = listOf(
                    activationV2Staging
                )
            ),
            Service(
                serviceName = "tms-poiactivation-v1-datetime",
                priority = 90,
                hosts = listOf(
                    phcStaging
                    )
            ),
            Service(
                serviceName = "tms-poireport-v3",
                priority = 90,
                hosts = listOf(
                    poireportStaging
                )
            ),
            Service(
                serviceName = "tms-poidownloadmanager-v3",
                priority = 90,
                hosts = listOf(
                    pdmStaging
                )
            ),
            Service(
                serviceName = "tms-poidownloadmanager-v3-fragment",
                priority = 90,
                hosts = listOf(
                    pdmStaging
                )
            ),
            Service(
                serviceName = "healthcheck-ping",
                priority = 90,
                hosts = listOf(
                    healthCheckPingStaging
                )
            ),
            Service(
                serviceName = "healthcheck-socket",
                priority = 90,
                hosts = listOf(
                    phcStaging
                )
            )
        )
    }
}
