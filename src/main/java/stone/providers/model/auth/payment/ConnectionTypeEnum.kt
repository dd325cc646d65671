/*
 * Network connection types, with a check for the mobile ones.
 */
package stone.providers.model.auth.payment

import com.google.gson.annotations.SerializedName

enum class ConnectionTypeEnum {
    WIFI,
    /**
     * Gson writes and reads the mobile constants as their annotated strings, not their constant
     * names.
     */
    @SerializedName("GPRS")
    MOBILE_GPRS,

    @SerializedName("3G")
    MOBILE_3G,

    @SerializedName("4G")
    MOBILE_4G,
    LAN,
    NONE;

    /**
     * WIFI, LAN and NONE return false.
     */
    fun isMobile(): Boolean =
        this in listOf(MOBILE_GPRS, MOBILE_3G, MOBILE_4G)
}
