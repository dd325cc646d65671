package rede.smartrede.commons.mifare

/**
 * Key of a Mifare Classic sector used to authenticate it.
 */
enum class MifareKeyType {
    A,
    B
}
