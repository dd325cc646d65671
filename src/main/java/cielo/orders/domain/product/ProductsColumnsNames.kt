package cielo.orders.domain.product

/**
 * This class contains the mapping of the values of the [PrimaryProduct] and [SecondaryProduct]
 */
class ProductsColumnsNames {
    companion object {
        /**
         * This constant contains the mapping name of the PrimaryProduct id.
         */
        @JvmStatic
        val PRIMARY_PRODUCT_ID = "PRIMARY_PRODUCT_ID"
        /**
         * This constant contains the mapping name of the PrimaryProduct name.
         */
        @JvmStatic
        val PRIMARY_PRODUCT_NAME = "PRIMARY_PRODUCT_NAME"
        /**
         * This constant contains the mapping name of the PrimaryProduct code.
         */
        @JvmStatic
        val PRIMARY_PRODUCT_CODE = "PRIMARY_PRODUCT_COD"
        /**
         * This constant contains the mapping name of the SecondaryProduct id.
         */
        @JvmStatic
        val SECONDARY_PRODUCT_ID = "SECONDARY_PRODUCT_ID"
        /**
         * This constant contains the mapping name of the SecondaryProduct name.
         */
        @JvmStatic
        val SECONDARY_PRODUCT_NAME = "SECONDARY_PRODUCT_NAME"
        /**
         * This constant contains the mapping name of the SecondaryProduct code.
         */
        @JvmStatic
        val SECONDARY_PRODUCT_CODE = "SECONDARY_PRODUCT_COD"
    }

}
