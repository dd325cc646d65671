/*
 * Signs requests by feeding a Base64 SHA-256 nonce, taken over stone code, serial, model and time,
 * into a second SHA-256 over the client key, method, URI, time, nonce, Base64 payload and salt.
 */
package br.com.calnolio.sdk.android.activation.utils

import android.util.Base64

import java.security.MessageDigest
import java.util.Locale

internal object HmacUtil : Hmac {

    private fun getNonce(string: String) =
        Base64.encodeToString(string.toSha256(), Base64.NO_WRAP)

    private fun getSignature(string: String) =
        Base64.encodeToString(string.uppercase(Locale.ROOT).toSha256(), Base64.NO_WRAP)

    private fun String.toSha256() =
        MessageDigest.getInstance("SHA-256").digest(this.toByteArray())

    override fun calculate(
        serialNumber: String,
        model: String,
        httpMethod: String,
        requestUri: String,
        payload: String,
        dateTime: String,
        stoneCode: String,
        saltKey: String,
        clientKey: String
    ): String {
        val nonce = getNonce("${stoneCode}${serialNumber}${model}${dateTime}")
        val base64encoded = Base64.encodeToString(payload.toByteArray(), Base64.NO_WRAP)
        // The whole input is uppercased before hashing, including the nonce and payload Base64,
        // and saltKey follows with no colon. Each digest is 32 bytes, which is 44 Base64
        // characters.
        val signature = getSignature("$clientKey:${httpMethod}:${requestUri}:${dateTime}:${nonce}:${base64encoded}${saltKey}")

        return "${clientKey}:$signature:$nonce:$dateTime"
    }

}
