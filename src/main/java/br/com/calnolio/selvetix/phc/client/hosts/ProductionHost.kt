package br.com.calnolio.selvetix.phc.client.hosts

import br.com.calnolio.selvetix.phc.client.model.Service
import br.com.calnolio.selvetix.phc.client.model.ServiceHost

/**
 * The object body runs on the first access to ProductionHost, so the whole list is allocated at
 * that moment and every caller then shares that single instance. listOf returns a read-only List,
 * so callers cannot add or remove services through this property. Each ServiceHost here is written
 * out inline rather than held in a named property, unlike in the staging and sandbox objects, so
 * no host instance is shared between services.
 */
object ProductionHost {
    val host: List<Service> = listOf(
        Service(
            name = "healthcheck-ping",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.1", priority = 1, port = 0, name = ""),
                ServiceHost(ip = "203.0.113.2", priority = 2, port = 0, name = "")
            )
        ),
        Service(
            name = "healthcheck-socket",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.2", priority = 1, port = 443, name = "pos.acquirer.example"),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 443, name = "poihostcommunication.acquirer.example")
            )
        ),
        Service(
            name = "tms-poihostcommunication",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.5", priority = 1, port = 443, name = "poihostcommunication.acquirer.example"),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 443, name = "poihostcommunication.acquirer.example"),
                ServiceHost(ip = "203.0.113.4", priority = 3, port = 443, name = "poihostcommunication.acquirer.example")
            )
        ),
        Service(
            name = "tms-poidownloadmanager-v2",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.4", priority = 1, port = 443, name = "poidownloadmanager.acquirer.example"),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 443, name = "poidownloadmanager.acquirer.example"),
                ServiceHost(ip = "203.0.113.5", priority = 3, port = 443, name = "poidownloadmanager.acquirer.example")
            )
        ),
        Service(
            name = "tms-poidownloadmanager-v2-fragment",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.4", priority = 1, port = 443, name = "poidownloadmanager.acquirer.example"),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 443, name = "poidownloadmanager.acquirer.example"),
                ServiceHost(ip = "203.0.113.5", priority = 3, port = 443, name = "poidownloadmanager.acquirer.example")
            )
        ),
        Service(
            name = "tms-poidownloadmanager-v2-tcp",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.4", priority = 1, port = 8902, name = ""),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 8902, name = ""),
                ServiceHost(ip = "203.0.113.5", priority = 3, port = 8902, name = "")
            )
        ),
        Service(
            name = "tms-poidownloadmanager-v2-tcp-fragment",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.4", priority = 1, port = 8902, name = ""),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 8902, name = ""),
                ServiceHost(ip = "203.0.113.5", priority = 3, port = 8902, name = "")
            )
        ),
        Service(
            name = "tms-poidownloadmanager-v3",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.4", priority = 1, port = 443, name = "poidownloadmanager.acquirer.example"),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 443, name = "poidownloadmanager.acquirer.example"),
                ServiceHost(ip = "203.0.113.5", priority = 3, port = 443, name = "poidownloadmanager.acquirer.example")
            )
        ),
        Service(
            name = "tms-poidownloadmanager-v3-fragment",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.4", priority = 1, port = 443, name = "poidownloadmanager.acquirer.example"),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 443, name = "poidownloadmanager.acquirer.example"),
                ServiceHost(ip = "203.0.113.5", priority = 3, port = 443, name = "poidownloadmanager.acquirer.example")
            )
        ),
        Service(
            name = "tms-poiactivation-v1-datetime",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.3", priority = 1, port = 443, name = "poiactivation.acquirer.example"),
                ServiceHost(ip = "203.0.113.4", priority = 2, port = 443, name = "poiactivation.acquirer.example")
            )
        ),
        Service(
            name = "tms-poiactivation-v1-activation",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.3", priority = 1, port = 443, name = "tms.acquirer.example"),
                ServiceHost(ip = "203.0.113.4", priority = 2, port = 443, name = "tms.acquirer.example")
            )
        ),
        Service(
            name = "tms-poiactivation-v1-merchantdata",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.3", priority = 1, port = 443, name = "tms.acquirer.example"),
                ServiceHost(ip = "203.0.113.4", priority = 2, port = 443, name = "tms.acquirer.example")
            )
        ),
        Service(
            name = "tms-poiactivation-v2",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.3", priority = 1, port = 443, name = "poiactivation.acquirer.example"),
                ServiceHost(ip = "203.0.113.4", priority = 2, port = 443, name = "poiactivation.acquirer.example")
            )
        ),
        Service(
            name = "tms-poireport-v2",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.4", priority = 1, port = 443, name = "poireport.acquirer.example"),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 443, name = "poireport.acquirer.example"),
                ServiceHost(ip = "203.0.113.5", priority = 3, port = 443, name = "poireport.acquirer.example")
            )
        ),
        Service(
            name = "tms-poireport-v3",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.4", priority = 1, port = 443, name = "poireport.acquirer.example"),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 443, name = "poireport.acquirer.example"),
                ServiceHost(ip = "203.0.113.5", priority = 3, port = 443, name = "poireport.acquirer.example")
            )
        ),
        Service(
            name = "tms-poiprepayment",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.4", priority = 1, port = 443, name = "poiprepayment.acquirer.example"),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 443, name = "poiprepayment.acquirer.example")
            )
        ),
        Service(
            name = "tms-poiproxy",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.4", priority = 1, port = 443, name = "poiproxy.acquirer.example"),
                ServiceHost(ip = "203.0.113.3", priority = 2, port = 443, name = "poiproxy.acquirer.example")
            )
        ),
        Service(
            name = "authorizer",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.1", priority = 1, port = 443, name = "pos.acquirer.example"),
                ServiceHost(ip = "203.0.113.2", priority = 2, port = 443, name = "pos.acquirer.example")
            )
        ),
        Service(
            name = "authorizer-capture",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.1", priority = 1, port = 443, name = "pos.acquirer.example"),
                ServiceHost(ip = "203.0.113.2", priority = 2, port = 443, name = "pos.acquirer.example")
            )
        ),
        Service(
            name = "authorizer-cancellation",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.1", priority = 1, port = 443, name = "pos.acquirer.example"),
                ServiceHost(ip = "203.0.113.2", priority = 2, port = 443, name = "pos.acquirer.example")
            )
        ),
        Service(
            name = "authorizer-probe",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.1", priority = 1, port = 443, name = "pos.acquirer.example"),
                ServiceHost(ip = "203.0.113.2", priority = 2, port = 443, name = "pos.acquirer.example")
            )
        ),
        Service(
            name = "authorizer-qrcode",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.6", priority = 1, port = 443, name = "qrcode.acquirer.example")
            )
        ),
        Service(
            name = "authorizer_pagar_me",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.7", priority = 1, port = 443, name = "api.gateway.example")
            )
        ),
        Service(
            name = "cancellation_pagar_me",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.7", priority = 1, port = 443, name = "api.gateway.example")
            )
        ),
        Service(
            name = "capture_pagar_me",
            timeToLive = 90,
            hostList = listOf(
                ServiceHost(ip = "203.0.113.7", priority = 1, port = 443, name = "api.gateway.example")
            )
        )
    )
}
