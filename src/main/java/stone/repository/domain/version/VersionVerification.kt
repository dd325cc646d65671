/*
 * Holds the two version strings that the version check returns: one required and one recommended.
 */
package stone.repository.domain.version

data class VersionVerification(val requiredVersion: String, val recommendedVersion: String)
