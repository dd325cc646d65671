/*
 * Detection outcomes: cancelled, PalException error, chip inserted, or swipe with possibly null
 * tracks.
 */
package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.exception.PalException

interface DetectCardListener {
    fun onCancelledDetection()

    fun onError(error: PalException)

    fun onIccInserted()

    fun onMagSwiped(tracks: Array<out String>?)
}
