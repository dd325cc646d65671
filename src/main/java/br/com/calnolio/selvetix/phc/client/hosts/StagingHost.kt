/*
 * Builds the staging routing table: seven named single-host properties, then an init block that
 * wraps them into 13 services, each with timeToLive 90 and one host. The properties are reused
 * across services rather than copied. SandboxHost reads several of these same instances, so
 * changing one here also changes the sandbox table. Every host uses priority 1 and port 443,
 * except the ping host, which uses port 0.
 */
package br.com.calnolio.selvetix.phc.client.hosts

import br.com.calnolio.selvetix.phc.client.model.Service
import br.com.calnolio.selvetix.phc.client.model.ServiceHost

object StagingHost {
    /**
     * Assigned once in the init block, which has to stay below the host properties it reads.
     * Otherwise those properties would not yet be initialized when the list is built.
     */
    val host: List<Service>

    /**
     * Shared by the four authorizer services in this table.
     */
    val authStaging = ServiceHost(
        ip = "poistaging.acquirer.example",
        priority = 1,
        port = 443,
        name = "poistaging.acquirer.example"
    )
    val activationV1Staging = ServiceHost(
        ip = "tms-stg.acquirer.example",
        priority = 1,
        port = 443,
        name = "tms-stg.acquirer.example"
    )
    /**
     * Also used as the only host of SandboxHost's tms-poiactivation-v2 service.
     */
    val activationV2Staging = ServiceHost(
        ip = "poiactivation-stg.acquirer.example",
        priority = 1,
        port = 443,
        name = "poiactivation-stg.acquirer.example"
    )
    /**
     * Also used by SandboxHost for its tms-poireport-v3 service.
     */
    val poireportStaging = ServiceHost(
        ip = "poireport-stg.acquirer.example",
        priority = 1,
        port = 443,
        name = "poireport-stg.acquirer.example"
    )
    /**
     * Serves both tms-poidownloadmanager-v3 services, here and in SandboxHost.
     */
    val pdmStaging = ServiceHost(
        ip = "poidownloadmanager-stg.acquirer.example",
        priority = 1,
        port = 443,
        name = "poidownloadmanager-stg.acquirer.example"
    )
    /**
     * Used by three services here: tms-poihostcommunication, tms-poiactivation-v1-datetime and
     * healthcheck-socket. SandboxHost's healthcheck-socket also uses it, so one edit changes all
     * four.
     */
    val phcStaging = ServiceHost(
        ip = "poiactivation-stg.acquirer.example/v1/DateTime",
        priority = 1,
        port = 443,
        name = "poiactivation-stg.acquirer.example/v1/DateTime"
    )
    /**
     * The only staging host on port 0 rather than 443, matching the port of the production
     * healthcheck-ping hosts. SandboxHost's healthcheck-ping also points at this instance.
     */
    val healthCheckPingStaging = ServiceHost(
        ip = "8.8.8.8",
        priority = 1,
        port = 0,
        name = "google.com.br"
    )


    init {
        // This table and the sandbox one hold different service sets. Staging has
        // tms-poihostcommunication but no authorizer-qrcode, while sandbox has the reverse. The
        // entries also follow a different order from ProductionHost.
        host = listOf(
            Service(
                name = "authorizer",
                timeToLive = 90,
                hostList = listOf(
                    authStaging
                )
            ),
            Service(
                name = "authorizer-capture",
                timeToLive = 90,
                hostList = listOf(
                    authStaging
                )
            ),
            Service(
                name = "authorizer-cancellation",
                timeToLive = 90,
                hostList = listOf(
                    authStaging
                )
            ),
            Service(
                name = "authorizer-probe",
                timeToLive = 90,
                hostList = listOf(
                    authStaging
                )
            ),
            Service(
                name = "tms-poihostcommunication",
                timeToLive = 90,
                hostList = listOf(
                    phcStaging
                )
            ),
            Service(
                name = "tms-poiactivation-v1-activation",
                timeToLive = 90,
                hostList = listOf(
                    activationV1Staging
                )
            ),
            Service(
                name = "tms-poiactivation-v2",
                timeToLive = 90,
                hostList = listOf(
                    activationV2Staging
                )
            ),
            Service(
                name = "tms-poiactivation-v1-datetime",
                timeToLive = 90,
                hostList = listOf(
                    phcStaging
                    )
            ),
            Service(
                name = "tms-poireport-v3",
                timeToLive = 90,
                hostList = listOf(
                    poireportStaging
                )
            ),
            Service(
                name = "tms-poidownloadmanager-v3",
                timeToLive = 90,
                hostList = listOf(
                    pdmStaging
                )
            ),
            Service(
                name = "tms-poidownloadmanager-v3-fragment",
                timeToLive = 90,
                hostList = listOf(
                    pdmStaging
                )
            ),
            Service(
                name = "healthcheck-ping",
                timeToLive = 90,
                hostList = listOf(
                    healthCheckPingStaging
                )
            ),
            Service(
                name = "healthcheck-socket",
                timeToLive = 90,
                hostList = listOf(
                    phcStaging
                )
            )
        )
    }
}
