/*
 * Receives a read card's CardInfo, a reading notice, or a failure as a Result.
 */
package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.Result

interface ReadCardInfoListener {
    fun onCardInfo(cardInfo: CardInfo)

    fun onCardReading()

    fun onError(result: Result)
}
