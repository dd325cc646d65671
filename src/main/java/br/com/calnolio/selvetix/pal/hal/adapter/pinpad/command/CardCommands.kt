package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.command

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.ext.genericCmdOrThrows
import br.com.calnolio.selvetix.pal.hal.extensions.prefixWithLen

const val genLen: Int = 3

const val gen04Len: Int = 3

suspend fun Pinpad.retrieveTags(tags: String): String {
    // The length field is the tags length plus 5, padded to three digits; 10 tag characters give
    // "015".
    val s0 = tags.length + 5
    val s = s0.toString().padStart(3, '0')
    val cmd = "04" + s + "04" + tags.prefixWithLen()
    val result = genericCmdOrThrows(cmd)
    // The card's TLV data follows the response header and its three-digit length.
    return result.drop(genLen + gen04Len)
}

suspend fun Pinpad.detectPresence(): Boolean {
    // Fixed command whose length field "004" matches its four-character body.
    val cmd = "04" + "004" + "01" + "4" + "0"
    val first = "0"
    val second = "0"
    val result = genericCmdOrThrows(cmd)
    // the card is absent when the response header holds "00"
    return !result.take(genLen).contains(first + second)
}
