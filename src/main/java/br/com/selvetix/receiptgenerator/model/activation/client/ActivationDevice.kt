/*
 * Adds manufacturer, model, phone provider and CCID to the base Device, whose constructor receives
 * serial and version unchanged.
 */
package br.com.selvetix.receiptgenerator.model.activation.client

import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device

class ActivationDevice(
    serial: String,
    version: String,
    val manufacturerName: String,
    val deviceModel: String,
    val phoneProviderName: String,
    val ccid: String,
) : Device(serial, version)
