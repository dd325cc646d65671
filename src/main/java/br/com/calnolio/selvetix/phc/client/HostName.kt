/*
 * Holds the service-name strings used as keys for host lookups, such as the name passed to
 * priorityHost and fallbackHost. Several deprecated constants share their value with a current
 * one, so both names select the same service.
 */
package br.com.calnolio.selvetix.phc.client

object HostName {

    // services endpoints

    const val AUTHORIZER = "authorizer"
    const val CAPTURE = "authorizer-capture"
    const val CANCELLATION = "authorizer-cancellation"
    const val PROBE = "authorizer-probe"
    /**
     * These three use underscores, unlike the hyphenated names around them.
     */
    const val AUTHORIZER_PAGAR_ME = "authorizer_pagar_me"
    const val CAPTURE_PAGAR_ME = "capture_pagar_me"
    const val CANCELLATION_PAGAR_ME = "cancellation_pagar_me"

    const val PREPAYMENT = "tms-poiprepayment"

    @Deprecated("deprecated.")
    const val TERMINALSETTINGS = "tms-poiactivation-v2"
    @Deprecated("deprecated.")
    const val POIREPORT = "tms-poireport-v2"
    /**
     * An alias of POIREPORT, so it carries the v2 name.
     */
    @Deprecated("deprecated.")
    const val POIREPORT_V2 = POIREPORT
    const val POIREPORT_V3 = "tms-poireport-v3"

    const val QRCODE = "authorizer-qrcode"
    /**
     * This is the same string as QRCODE, so both select the same service.
     */
    @Deprecated("deprecated.")
    const val INVOICE = "authorizer-qrcode"

    const val POIPROXY = "tms-poiproxy"

    // update
    @Deprecated("deprecated.")
    const val PDM_V2 = "tms-poidownloadmanager-v2"
    @Deprecated("deprecated.")
    const val PDM_V2_TCP = "tms-poidownloadmanager-v2-tcp"
    @Deprecated("deprecated.")
    const val PDM_V2_FRAGMENT = "tms-poidownloadmanager-v2-fragment"
    @Deprecated("deprecated.")
    const val PDM_V2_TCP_FRAGMENT = "tms-poidownloadmanager-v2-tcp-fragment"
    const val PDM_V3 = "tms-poidownloadmanager-v3"
    const val PDM_V3_FRAGMENT = "tms-poidownloadmanager-v3-fragment"

    @Deprecated("deprecated.")
    const val UPDATE = PDM_V3
    @Deprecated("deprecated.")
    const val UPDATE_FRAGMENT = PDM_V3_FRAGMENT

    const val HEALTHCHECK_PING = "healthcheck-ping"
    const val HEALTHCHECK_SOCKET = "healthcheck-socket"

    @Deprecated("deprecated.")
    const val DATETIME = "tms-poiactivation-v1-datetime"
    /**
     * This holds the same string as the deprecated DATETIME.
     */
    const val DATETIME_V1 = "tms-poiactivation-v1-datetime"

    @Deprecated("deprecated.")
    const val ACTIVATION = "tms-poiactivation-v1-activation"
    const val ACTIVATION_V1 = ACTIVATION
    /**
     * This is the same string as the deprecated TERMINALSETTINGS, while ACTIVATION_V1 aliases the
     * deprecated ACTIVATION.
     */
    const val ACTIVATION_V2 = "tms-poiactivation-v2"

    const val MERCHANTDATA_V1 = "tms-poiactivation-v1-merchantdata"

    const val PHC = "tms-poihostcommunication"
}
