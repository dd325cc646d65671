/*
 * Fixed service-to-host table for homologation: thirteen entries, each with one host and 90 as the
 * second argument. Authorizer services go to homologAuth, the TMS v2 and v3 services to the dev
 * hosts declared here, and v1 activation, datetime and health-check ping to hosts from SandboxHost
 * and StagingHost. Unlike CertificationHost, it adds the v2, v3 and host-communication services.
 */
package br.com.calnolio.selvetix.phc.client.hosts

import br.com.calnolio.selvetix.phc.client.model.Service
import br.com.calnolio.selvetix.phc.client.model.ServiceHost

internal object HomologHost {
    /**
     * Serves all four authorizer entries.
     */
    val homologAuth = ServiceHost(
        "poi-internal-homolog.pos.example",
        1,
        443,
        name = "poi-internal-homolog.pos.example"
    )
    val activationV2Dev = ServiceHost(
        "poiactivation-dev.pos.example",
        1,
        443,
        name = "poiactivation-dev.pos.example"
    )
    val poireportDev = ServiceHost(
        "poireport-dev.pos.example",
        1,
        443,
        name = "poireport-dev.pos.example"
    )
    /**
     * Serves both the tms-poidownloadmanager-v3 entry and its -fragment variant.
     */
    val pdmDev = ServiceHost(
        "poidownloadmanager-dev.pos.example",
        1,
        443,
        name = "poidownloadmanager-dev.pos.example"
    )
    /**
     * Shared by the healthcheck-socket entry and the host-communication entry below.
     */
    val phcDev = ServiceHost(
        "poihostcommunication-dev.pos.example",
        1,
        443,
        name = "poihostcommunication-dev.pos.example"
    )

    /**
     * Service names are unique here; the healthcheck-socket entry points at the dev
     * host-communication host, not StagingHost.phcStaging as in CertificationHost.
     */
    val host = listOf(
        Service("authorizer", 90, listOf(homologAuth)),
        Service("authorizer-capture", 90, listOf(homologAuth)),
        Service("authorizer-cancellation", 90, listOf(homologAuth)),
        Service("authorizer-probe", 90, listOf(homologAuth)),
        Service("tms-poiactivation-v1-activation", 90, listOf(SandboxHost.integrationActivation)),
        Service("tms-poiactivation-v1-datetime", 90, listOf(SandboxHost.integrationDatetime)),
        Service("tms-poiactivation-v2", 90, listOf(activationV2Dev)),
        Service("tms-poihostcommunication", 90, listOf(phcDev)),
        Service("tms-poireport-v3", 90, listOf(poireportDev)),
        Service("tms-poidownloadmanager-v3", 90, listOf(pdmDev)),
        Service("tms-poidownloadmanager-v3-fragment", 90, listOf(pdmDev)),
        Service("healthcheck-ping", 90, listOf(StagingHost.healthCheckPingStaging)),
        Service("healthcheck-socket", 90, listOf(phcDev))
    )
}
