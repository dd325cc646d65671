/*
 * Keeps singleton state recording when a contactless switch-interface event was last marked and
 * for which amount, so a later check reports true only within one minute of that mark and for an
 * identical amount string.
 */
package stone.controllers

import java.util.Date

object ContactlessSwitchInterfaceController {

    private var lastSwitchIntefaceDetectedAt = 0L;
    private val EXPIRATION_TIME_IN_MILLISECONDS: Long = 1 * 60 * 1000L; // 1 minute
    private var lastTransactionAmount = "";

    private fun getCurrentTimestampInMilliseconds(): Long {
        return Date().time;
    }

    private fun isInSwitchInterfaceFlow(): Boolean {
        return !isSwitchInterfaceExpired()
    }

    private fun isSwitchInterfaceExpired(): Boolean {
        // Expired once now reaches detection time plus 60000 ms; after resetFlow the timestamp is
        // 0, so any current clock reads as expired.
        return getCurrentTimestampInMilliseconds() >= lastSwitchIntefaceDetectedAt + EXPIRATION_TIME_IN_MILLISECONDS;
    }

    private fun resetFlowIfSwitchInterfaceIsExpired() {
        if (isSwitchInterfaceExpired()) {
            resetFlow();
        }
    }

    fun markNewSwitchInterface(detected: Boolean, transactionAmount: String) {
        if (detected) {
            lastTransactionAmount = transactionAmount;
            lastSwitchIntefaceDetectedAt = getCurrentTimestampInMilliseconds();
        } else {
            resetFlow();
        }
    }

    fun resetFlow() {
        lastSwitchIntefaceDetectedAt = 0L;
        lastTransactionAmount = "";
    }

    fun shouldNotifySwitchInterfaceToAuthoriser(transactionAmount: String): Boolean {
        // Expired state is wiped before comparing, so an old amount never lingers into a later
        // flow.
        resetFlowIfSwitchInterfaceIsExpired();
        val amountsAreTheSame: Boolean = transactionAmount == lastTransactionAmount;

        return isInSwitchInterfaceFlow() && amountsAreTheSame;
    }
}
