/*
 * Holds the device serial number, manufacturer and model that CancellationApiRequest forwards.
 */
package stone.providers.model.auth.cancel

data class DeviceInfo(val serialNumber: String,
                      val manufacturer: String,
                      val model: String)
