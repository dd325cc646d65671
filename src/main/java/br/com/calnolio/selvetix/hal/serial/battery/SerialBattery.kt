/*
 * A BatteryInfo built straight from the given properties, with nothing added.
 */
package br.com.calnolio.selvetix.hal.serial.battery

import br.com.calnolio.selvetix.hal.api.settings.BatteryInfo

class SerialBattery(properties: Map<String, Any>) : BatteryInfo(properties)
