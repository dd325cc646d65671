/*
 * Kinds of host failure a caller reports through a repository's onFailure.
 */
package br.com.calnolio.sdk.android.transport.domain.model

enum class PriorityHostFailureTypeEnum {
    CONNECTION,
    COMMUNICATION
}
