/*
 * Enumerates environments, each pairing a human-readable description with a lowercase id;
 * INVALID_ENVIRONMENT has id "invalid".
 */
package br.com.calnolio.selvetix.phc.client.model

enum class EnvironmentEnum(val description: String, val id: String) {
    SANDBOX("Sandbox", "sandbox"),
    CERTIFICATION("Certificação", "certification"),
    PRODUCTION("Produção", "production"),
    STAGING("Staging", "staging"),
    INTERNAL_HOMOLOG("Homolog", "internal_homolog"),
    INVALID_ENVIRONMENT("Invalid Environment", "invalid")
}
