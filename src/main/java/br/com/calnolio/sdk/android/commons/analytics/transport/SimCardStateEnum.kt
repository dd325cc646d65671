/*
 * Names the SIM card states as plain constants without attached data.
 */
package br.com.calnolio.sdk.android.commons.analytics.transport

enum class SimCardStateEnum {
    ACTIVE,
    INVALID,
    NO_CONNECTION,
    NO_SIM
}
