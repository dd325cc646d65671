/*
 * Holds named integer version codes, exposed to Java as static getters through the companion
 * object.
 */
package cielo.orders.domain

class LauncherVersionCode {
	companion object {
		@JvmStatic val sdkRelease = 42
		@JvmStatic val accessKeyRelease = 45
		@JvmStatic val newPaymentTypesRelease = 53
		@JvmStatic val getOrdersRelease = 55
		@JvmStatic val cieloIntegration = 70
		@JvmStatic val checkoutWithEmail = 79
		@JvmStatic val authorization = 32400
		@JvmStatic val accessKey = 1270000
		@JvmStatic val multiMerchantCode = 1310300
		/**
		 * Holds the same value as multiMerchantCode above.
		 */
		@JvmStatic val paymentCodes = 1310300
	}
}
