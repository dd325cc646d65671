/*
 * Fixed service-to-host table for certification: the four authorizer services share one
 * certification host, while activation, datetime and health-check entries reuse hosts from
 * SandboxHost and StagingHost.
 */
package br.com.calnolio.selvetix.phc.client.hosts

import br.com.calnolio.selvetix.phc.client.model.Service
import br.com.calnolio.selvetix.phc.client.model.ServiceHost

@Suppress("UNUSED")
internal object CertificationHost {
    val certificationAuth = ServiceHost(
        "certification-auth-integration.pos.example",
        1,
        443,
        name = "certification-auth-integration.pos.example"
    )

    /**
     * Eight entries, each with a unique name, one host and 90 as the second argument.
     */
    val host = listOf(
        Service("authorizer", 90, listOf(certificationAuth)),
        Service("authorizer-capture", 90, listOf(certificationAuth)),
        Service("authorizer-cancellation", 90, listOf(certificationAuth)),
        Service("authorizer-probe", 90, listOf(certificationAuth)),
        Service("tms-poiactivation-v1-activation", 90, listOf(SandboxHost.integrationActivation)),
        Service("tms-poiactivation-v1-datetime", 90, listOf(SandboxHost.integrationDatetime)),
        Service("healthcheck-ping", 90, listOf(StagingHost.healthCheckPingStaging)),
        Service("healthcheck-socket", 90, listOf(StagingHost.phcStaging))
    )
}
