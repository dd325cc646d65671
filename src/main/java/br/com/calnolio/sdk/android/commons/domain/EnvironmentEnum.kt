/*
 * Five environment values; EnvironmentRepository maps config names onto them with valueOf.
 */
package br.com.calnolio.sdk.android.commons.domain

enum class EnvironmentEnum {
    PRODUCTION, CERTIFICATION, SANDBOX, INTERNAL_HOMOLOG, STAGING
}
