package cielo.orders.domain.product

import java.util.ArrayList

/**
 * [PrimaryProduct] defines the standard primary product for a transaction
 * @param id Primary product ID
 * @param code Product code
 * @param name Product name
 * @param secondaryProducts List available second products
 */
data class PrimaryProduct(
        val id: Long = -1,
        val code: String = "",
        val name: String = "",
        val secondaryProducts: ArrayList<SecondaryProduct>
)
