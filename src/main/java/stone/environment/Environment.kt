package stone.environment

/**
 * The environment the SDK runs in; the same names as the system config's environments.
 */
enum class Environment {
    PRODUCTION, CERTIFICATION, SANDBOX, INTERNAL_HOMOLOG, STAGING
}
