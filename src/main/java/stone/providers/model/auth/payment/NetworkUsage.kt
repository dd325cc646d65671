/*
 * Holds network usage figures as mutable strings, empty by default.
 */
package stone.providers.model.auth.payment

/**
 * Only reconnections defaults to "0" instead of empty.
 */
data class NetworkUsage(
    var download:String = "",
    var upload:String  = "",
    var reconnections:String = "0",
    var rssi: String = ""
)
