package br.com.calnolio.sdk.android.commons.analytics.transport

/**
 * Holds the begin and end time
 * of a given event
 */
data class Time(var begin: Long = 0, var end: Long = 0)
