package cielo.orders.domain

import java.io.Serializable

/**
 * A validated purchase, handed to [cielo.sdk.order.PurchaseValidationListener.onSuccess]; no caller
 * reads a member of it.
 */
class Purchase : Serializable
