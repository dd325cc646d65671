package cielo.sdk.order.utils

import java.util.UUID

/**
 * Each call returns a new random version 4 UUID string.
 */
object SecureRandom {

    /**
     * Gera um UUID único
     */
    fun uuid(): String = UUID.randomUUID().toString()
}
