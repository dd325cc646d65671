/*
 * Defines the hooks a caller supplies to Pinpad for PIN entry, menus, events and abort, together
 * with the event ids. onShowMenu returns nothing; the choice comes back through
 * MenuResult.setResult instead.
 */
package br.com.calnolio.selvetix.hal.api.bc

interface PinpadCallbacks {
	fun onShowPinEntry(message: String, amount: Long, digits: Int): Int
	fun onShowMenu(eventId: Int, eventParam: String, items: Array<MenuItem>, menuResult: MenuResult)
	fun onEvent(eventId: Int, eventParam: String): Int
	fun onAbort()
	class MenuItem(val label: String, val aid: String)
	interface MenuResult {
		fun setResult(value: Int, detail: Int)
	}
	companion object {
		const val TEXT_S = 0
		const val PROCESSING = 1
		const val INSERT_SWIPE_CARD = 2
		const val TAP_INSERT_SWIPE_CARD = 3
		const val SELECT = 4
		const val SELECTED_S = 5
		const val INVALID_APP = 6
		const val WRONG_PIN_S = 7
		const val PIN_LAST_TRY = 8
		const val PIN_BLOCKED = 9
		const val PIN_VERIFIED = 10
		const val CARD_BLOCKED = 11
		const val REMOVE_CARD = 12
		const val UPDATING_TABLES = 13
		const val UPDATING_RECORD = 14
		const val PIN_STARTING = 15
		/**
		 * This shares value 15 with PIN_STARTING, so a handler receiving id 15 cannot tell the two
		 * apart.
		 */
		const val PIN_STARTING_S = 15
		const val SECOND_TAP = 16
	}
}
