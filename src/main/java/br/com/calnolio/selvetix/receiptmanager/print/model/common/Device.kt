/*
 * Holds a device's serial and version, and is open for subclassing.
 */
package br.com.calnolio.selvetix.receiptmanager.print.model.common

open class Device(
    val serial: String,
    val version: String
)
