package stone.utils

object StringUtils {

    @JvmStatic
    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()

    /**
     * The card's expiry, YYMM, as the messages write it: "2912" gives "2029-12".
     */
    @JvmStatic
    fun formatExpirateDate(expiryDate: String?): String? =
        expiryDate?.let { "20${it.substring(0, 2)}-${it.substring(2, 4)}" }
}
