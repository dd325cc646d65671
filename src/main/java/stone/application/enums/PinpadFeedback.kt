package stone.application.enums

/**
 * What the pinpad's status code tells about the card.
 */
enum class PinpadFeedback {
    CARD_INVALIDATED,
    CARD_BLOCKED
}
