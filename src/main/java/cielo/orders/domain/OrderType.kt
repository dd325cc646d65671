/*
 * Names two order types, each carrying its own string identifier.
 */
package cielo.orders.domain

enum class OrderType(internal var value: String) {
    PAYMENT("PAYMENT"),
    AUTHORIZATION("AUTHORIZATION");

    fun identifier(): String {
        return value
    }

    companion object {
        /**
         * Only an exact, case-sensitive match on "AUTHORIZATION" gives AUTHORIZATION; null,
         * "authorization" or any other string gives PAYMENT.
         */
        fun from(type: String?): OrderType {
            return if (type != null && AUTHORIZATION.identifier() == type)
                AUTHORIZATION
            else
                PAYMENT
        }
    }
}
