package stone.application.xml.enums

/**
 * Who finances the instalments. Stored by ordinal, so new types go at the end.
 */
enum class InstalmentTypeEnum {
    None,
    Merchant,
    Issuer
}
