package br.com.calnolio.selvetix.datacontainer.api.system.config.model

/**
 * The environment kept in the system config. Names match the SDK's EnvironmentEnum, which converts
 * by name.
 */
enum class EnvironmentEnum {
    PRODUCTION, CERTIFICATION, SANDBOX, INTERNAL_HOMOLOG, STAGING
}
