package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.detection

import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.api.bc.ext.removeCardOrThrows
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.command.detectPresence
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnCardRemoved
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnRemoveCard

/**
 * @return true if the card was removed from device
 */
suspend fun Pinpad.detectRemoval(
    removeCardListener: InternalFlow.RemoveCardListener
): Boolean {
    // The try also covers the presence check, so its exceptions get the same handling as the
    // removal.
    return try {
        // detect if card is present before try remove it
        if (!detectPresence()) {
            return false
        }
        // The listener is notified before the call that waits for removal.
        removeCardListener.activeOnRemoveCard()

        removeCardOrThrows("")
        removeCardListener.activeOnCardRemoved()
        true
    } catch (ex: IllegalStateException) {
        // An IllegalStateException is reported as the card being removed.
        true
    } catch (ex: PinpadException) {
        // result code 13 is treated as the card being already removed
        if (ex.result.resultCode != 13) {
            // Any other result code goes to the caller.
            throw ex
        }
        true
    }
}
