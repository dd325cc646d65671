package br.com.calnolio.selvetix.hal.landi.mifare

fun rfStatusToMifareCode(
    result: Int?
) = when (result) {
    0 -> 0
    167 -> -60
    164 -> -67
    139 -> -71
    162 -> -72
    2, 165 -> -68
    else -> -69
}
