/*
 * Names the key entries that KeyUtil.defaultKeys maps to their native string values.
 */
package stone.utils.keys

enum class StoneKeyType {
    OWL_EMAIL_KEY,
    HMAC_SALT,
    HMAC_KEY,
    QRCODE_AUTHORIZATION,
    QRCODE_PROVIDERID
}
