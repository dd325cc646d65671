package cielo.sdk.order.utils

/**
 * Constantes para mensagens de log.
 */
internal const val INVOKING_CALLBACK = "Invoking callback"
internal const val CALLBACK_INVOKED = "Callback invoked"
