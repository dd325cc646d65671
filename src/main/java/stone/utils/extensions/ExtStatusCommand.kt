/*
 * Maps a pinpad status code to feedback: only 67 and 79 are known, and any other value throws a
 * bare Exception.
 */
package stone.utils.extensions

import stone.application.enums.PinpadFeedback

internal fun Int.toPinpadFeedback(): PinpadFeedback {
    return when (this) {
        67 -> PinpadFeedback.CARD_INVALIDATED
        79 -> PinpadFeedback.CARD_BLOCKED
        else -> throw Exception()
    }
}
