/*
 * Declares how callers get a priority host or a fallback host, and how they report failures typed
 * by PriorityHostFailureTypeEnum.
 */
package br.com.calnolio.sdk.android.transport.domain.repository.contract

import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum

interface PriorityHostRepository {

    fun getPriorityHost(): PriorityHost

    fun fallbackHost(): PriorityHost

    fun onFailure(failureType: PriorityHostFailureTypeEnum)
}
