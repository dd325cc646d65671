/*
 * Groups fourteen empty nested interfaces, one per device area such as printer, battery or
 * magnetic card; none declares any members.
 */
package com.brirara.apiservice.aidl.systemstatistics;

public interface FactorNo {

    interface CASHBOX {}

    interface BLUETOOTH {}

    interface SYSTEM_SOFTWARE {}

    interface TMS {}

    interface Algorithm {}

    interface Printer {}

    interface Pinpad {}

    interface RFCard {}

    interface IC_CARD {}

    interface MagCard {}

    interface BATTERY {}

    interface WIFI {}

    interface WIRELESS {}

    interface MODEM {}

}
