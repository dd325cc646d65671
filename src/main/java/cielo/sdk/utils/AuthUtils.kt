/*
 * Decides whether credentials belong to the system user by hashing client ID and access token and
 * comparing both with stored SHA-256 hex digests.
 */
package cielo.sdk.utils

import cielo.orders.domain.Credentials

internal object AuthUtils {
    private const val SYSTEM_ID = "c9ba4013322dd4d050c346f032690dddb5d5f998064fddd17417887d72b6208e"
    private const val SYSTEM_TOKEN = "07d645702c4d37f421db04629fcef737ecee25c483ed5183844093af67760715"


    fun isSystemUser(credentials: Credentials): Boolean {
        val id = credentials.clientID.sha256()
        val token = credentials.accessToken.sha256()
        // Both digests must match, so a matching client ID alone still gives false.
        return id == SYSTEM_ID && token == SYSTEM_TOKEN
    }
}
