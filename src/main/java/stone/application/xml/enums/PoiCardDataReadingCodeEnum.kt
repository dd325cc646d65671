package stone.application.xml.enums

/**
 * How the point of interaction read the card.
 */
enum class PoiCardDataReadingCodeEnum {
    MagneticStripe,
    ICC,
    Contactless,
    EMVContactless
}
