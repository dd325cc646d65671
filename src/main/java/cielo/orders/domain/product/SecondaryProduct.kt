package cielo.orders.domain.product

/**
 * [SecondaryProduct] defines the standard secondary product for a [PrimaryProduct] transaction
 * @param id Secondary product ID
 * @param code Product code
 * @param name Product name
 */
data class SecondaryProduct(
        val id: Long,
        val code: String,
        val name: String
)
