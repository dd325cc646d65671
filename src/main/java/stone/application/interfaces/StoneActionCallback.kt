package stone.application.interfaces

import stone.application.enums.Action

/**
 * A provider's callback that is also told each step of the transaction, such as a prompt to select
 * the transaction type.
 */
interface StoneActionCallback : StoneCallbackInterface {
    fun onStatusChanged(action: Action)
}
