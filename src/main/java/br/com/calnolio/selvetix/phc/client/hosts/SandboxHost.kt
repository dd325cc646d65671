/*
 * Builds the sandbox routing table: 13 services, each holding exactly one host at priority 1 and
 * each with timeToLive 90. Three hosts are declared here as named properties. Several entries
 * borrow host instances from StagingHost, and authorizer-qrcode builds its host inline. The list
 * is assembled in the init block after the host properties, because Kotlin runs property
 * initializers and init blocks in source order.
 */
package br.com.calnolio.selvetix.phc.client.hosts

import br.com.calnolio.selvetix.phc.client.model.Service
import br.com.calnolio.selvetix.phc.client.model.ServiceHost

object SandboxHost {
    /**
     * Declared without an initializer and assigned exactly once in the init block below. The
     * compiler requires that single assignment, so the assignment cannot be moved or repeated.
     */
    val host: List<Service>

    /**
     * One instance is shared by all four authorizer services, so editing it changes them all at
     * once.
     */
    val sandboxAuth = ServiceHost(
        ip = "sandbox-auth-integration.acquirer.example",
        priority = 1,
        port = 443,
        name = "sandbox-auth-integration.acquirer.example"
    )
    val integrationActivation = ServiceHost(
        ip = "tms-itg.acquirer.example",
        priority = 1,
        port = 443,
        name = "tms-itg.acquirer.example"
    )
    /**
     * Its ip and name strings match those of StagingHost.phcStaging, but it is a separate
     * instance, so an edit to either one does not carry over to the other.
     */
    val integrationDatetime = ServiceHost(
        ip = "poiactivation-stg.acquirer.example/v1/DateTime",
        priority = 1,
        port = 443,
        name = "poiactivation-stg.acquirer.example/v1/DateTime"
    )

    init {
        // Reading StagingHost properties here starts StagingHost's own initialization if it has
        // not run yet. StagingHost never refers back to SandboxHost, so no initialization cycle
        // arises. Production names that are missing here, such as tms-poihostcommunication, have
        // no entry in this list.
        host = listOf(
            Service(
                name = "authorizer",
                timeToLive = 90,
                hostList = listOf(sandboxAuth)
            ),
            Service(
                name = "authorizer-capture",
                timeToLive = 90,
                hostList = listOf(sandboxAuth)
            ),
            Service(
                name = "authorizer-cancellation",
                timeToLive = 90,
                hostList = listOf(sandboxAuth)
            ),
            Service(
                name = "authorizer-probe",
                timeToLive = 90,
                hostList = listOf(sandboxAuth)
            ),
            Service(
                name = "tms-poiactivation-v1-activation",
                timeToLive = 90,
                hostList = listOf(integrationActivation)
            ),
            Service(
                name = "tms-poiactivation-v1-datetime",
                timeToLive = 90,
                hostList = listOf(integrationDatetime)
            ),
            Service(
                name = "tms-poiactivation-v2",
                timeToLive = 90,
                hostList = listOf(
                    StagingHost.activationV2Staging
                )
            ),
            Service(
                name = "tms-poireport-v3",
                timeToLive = 90,
                hostList = listOf(
                    StagingHost.poireportStaging
                )
            ),
            Service(
                name = "tms-poidownloadmanager-v3",
                timeToLive = 90,
                hostList = listOf(
                    StagingHost.pdmStaging
                )
            ),
            Service(
                name = "tms-poidownloadmanager-v3-fragment",
                timeToLive = 90,
                hostList = listOf(
                    StagingHost.pdmStaging
                )
            ),
            Service(
                name = "healthcheck-ping",
                timeToLive = 90,
                hostList = listOf(
                    StagingHost.healthCheckPingStaging
                )
            ),
            Service(
                name = "healthcheck-socket",
                timeToLive = 90,
                hostList = listOf(
                    StagingHost.phcStaging
                )
            ),
            Service(
                name = "authorizer-qrcode",
                timeToLive = 90,
                hostList = listOf(
                    ServiceHost(
                        ip = "sandbox-qrcode.acquirer.example",
                        priority = 1,
                        port = 443,
                        name = "sandbox-qrcode.acquirer.example"
                    )
                )
            )
        )
    }
}
