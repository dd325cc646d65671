package br.com.calnolio.selvetix.hal.api.mifare

/**
 * Which of a Mifare Classic sector's two keys authenticates it.
 */
enum class MifareKeyType {
    TypeA,
    TypeB
}
