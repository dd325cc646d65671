package br.com.calnolio.selvetix.phc.client.hosts

import br.com.calnolio.selvetix.phc.client.model.Service
import br.com.calnolio.selvetix.phc.client.model.ServiceHost

/**
 * Endpoint table for every named service. All entries use priority 90. Within each service the
 * order values count up from 1 in the same sequence as the list, so adding, removing or moving a
 * host means renumbering the rest. The serviceName strings are the same ones used in StagingHost
 * and SandboxHost. A name changed here and not there makes the profiles disagree on which services
 * exist.
 */
object ProductionHost {
    val host: List<Service> = listOf(
        Service(
            serviceName = "healthcheck-ping",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.1", order = 1, port = 0, sni = ""),
                ServiceHost(address = "203.0.113.2", order = 2, port = 0, sni = "")
            )
        ),
        Service(
            serviceName = "healthcheck-socket",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.2", order = 1, port = 443, sni = "pos.acquirer.example"),
                ServiceHost(address = "203.0.113.3", order = 2, port = 443, sni = "poihostcommunication.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poihostcommunication",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.5", order = 1, port = 443, sni = "poihostcommunication.acquirer.example"),
                ServiceHost(address = "203.0.113.3", order = 2, port = 443, sni = "poihostcommunication.acquirer.example"),
                ServiceHost(address = "203.0.113.4", order = 3, port = 443, sni = "poihostcommunication.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poidownloadmanager-v2",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.4", order = 1, port = 443, sni = "poidownloadmanager.acquirer.example"),
                ServiceHost(address = "203.0.113.3", order = 2, port = 443, sni = "poidownloadmanager.acquirer.example"),
                ServiceHost(address = "203.0.113.5", order = 3, port = 443, sni = "poidownloadmanager.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poidownloadmanager-v2-fragment",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.4", order = 1, port = 443, sni = "poidownloadmanager.acquirer.example"),
                ServiceHost(address = "203.0.113.3", order = 2, port = 443, sni = "poidownloadmanager.acquirer.example"),
                ServiceHost(address = "203.0.113.5", order = 3, port = 443, sni = "poidownloadmanager.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poidownloadmanager-v2-tcp",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.4", order = 1, port = 8902, sni = ""),
                ServiceHost(address = "203.0.113.3", order = 2, port = 8902, sni = ""),
                ServiceHost(address = "203.0.113.5", order = 3, port = 8902, sni = "")
            )
        ),
        Service(
            serviceName = "tms-poidownloadmanager-v2-tcp-fragment",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.4", order = 1, port = 8902, sni = ""),
                ServiceHost(address = "203.0.113.3", order = 2, port = 8902, sni = ""),
                ServiceHost(address = "203.0.113.5", order = 3, port = 8902, sni = "")
            )
        ),
        Service(
            serviceName = "tms-poidownloadmanager-v3",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.4", order = 1, port = 443, sni = "poidownloadmanager.acquirer.example"),
                ServiceHost(address = "203.0.113.3", order = 2, port = 443, sni = "poidownloadmanager.acquirer.example"),
                ServiceHost(address = "203.0.113.5", order = 3, port = 443, sni = "poidownloadmanager.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poidownloadmanager-v3-fragment",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.4", order = 1, port = 443, sni = "poidownloadmanager.acquirer.example"),
                ServiceHost(address = "203.0.113.3", order = 2, port = 443, sni = "poidownloadmanager.acquirer.example"),
                ServiceHost(address = "203.0.113.5", order = 3, port = 443, sni = "poidownloadmanager.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poiactivation-v1-datetime",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.3", order = 1, port = 443, sni = "poiactivation.acquirer.example"),
                ServiceHost(address = "203.0.113.4", order = 2, port = 443, sni = "poiactivation.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poiactivation-v1-activation",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.3", order = 1, port = 443, sni = "tms.acquirer.example"),
                ServiceHost(address = "203.0.113.4", order = 2, port = 443, sni = "tms.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poiactivation-v1-merchantdata",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.3", order = 1, port = 443, sni = "tms.acquirer.example"),
                ServiceHost(address = "203.0.113.4", order = 2, port = 443, sni = "tms.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poiactivation-v2",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.3", order = 1, port = 443, sni = "poiactivation.acquirer.example"),
                ServiceHost(address = "203.0.113.4", order = 2, port = 443, sni = "poiactivation.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poireport-v2",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.4", order = 1, port = 443, sni = "poireport.acquirer.example"),
                ServiceHost(address = "203.0.113.3", order = 2, port = 443, sni = "poireport.acquirer.example"),
                ServiceHost(address = "203.0.113.5", order = 3, port = 443, sni = "poireport.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poireport-v3",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.4", order = 1, port = 443, sni = "poireport.acquirer.example"),
                ServiceHost(address = "203.0.113.3", order = 2, port = 443, sni = "poireport.acquirer.example"),
                ServiceHost(address = "203.0.113.5", order = 3, port = 443, sni = "poireport.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poiprepayment",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.4", order = 1, port = 443, sni = "poiprepayment.acquirer.example"),
                ServiceHost(address = "203.0.113.3", order = 2, port = 443, sni = "poiprepayment.acquirer.example")
            )
        ),
        Service(
            serviceName = "tms-poiproxy",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.4", order = 1, port = 443, sni = "poiproxy.acquirer.example"),
                ServiceHost(address = "203.0.113.3", order = 2, port = 443, sni = "poiproxy.acquirer.example")
            )
        ),
        Service(
            serviceName = "authorizer",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.1", order = 1, port = 443, sni = "pos.acquirer.example"),
                ServiceHost(address = "203.0.113.2", order = 2, port = 443, sni = "pos.acquirer.example")
            )
        ),
        Service(
            serviceName = "authorizer-capture",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.1", order = 1, port = 443, sni = "pos.acquirer.example"),
                ServiceHost(address = "203.0.113.2", order = 2, port = 443, sni = "pos.acquirer.example")
            )
        ),
        Service(
            serviceName = "authorizer-cancellation",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.1", order = 1, port = 443, sni = "pos.acquirer.example"),
                ServiceHost(address = "203.0.113.2", order = 2, port = 443, sni = "pos.acquirer.example")
            )
        ),
        Service(
            serviceName = "authorizer-probe",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.1", order = 1, port = 443, sni = "pos.acquirer.example"),
                ServiceHost(address = "203.0.113.2", order = 2, port = 443, sni = "pos.acquirer.example")
            )
        ),
        Service(
            serviceName = "authorizer-qrcode",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.6", order = 1, port = 443, sni = "qrcode.acquirer.example")
            )
        ),
        Service(
            serviceName = "authorizer_pagar_me",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.7", order = 1, port = 443, sni = "api.gateway.example")
            )
        ),
        Service(
            serviceName = "cancellation_pagar_me",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.7", order = 1, port = 443, sni = "api.gateway.example")
            )
        ),
        Service(
            serviceName = "capture_pagar_me",
            priority = 90,
            hosts = listOf(
                ServiceHost(address = "203.0.113.7", order = 1, port = 443, sni = "api.gateway.example")
            )
        )
    )
}
