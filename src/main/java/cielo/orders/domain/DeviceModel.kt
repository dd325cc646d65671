/*
 * Enumerates three device models, each carrying a short internal code string.
 */
package cielo.orders.domain

enum class DeviceModel(internal var value: String) {
	LIO_V1("V1"), LIO_V2("V2"), LIO_V3("V3")
}
