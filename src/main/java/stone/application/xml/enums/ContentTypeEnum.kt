package stone.application.xml.enums

/**
 * The kind of content an enveloped element carries.
 */
enum class ContentTypeEnum {
    PlainData,
    SignedData,
    EnvelopedData,
    DigestedData,
    EncryptedData,
    AuthenticatedData
}
