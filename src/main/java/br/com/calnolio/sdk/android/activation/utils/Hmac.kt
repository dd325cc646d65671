/*
 * Contract for producing one signature string from device, request, timestamp and key inputs.
 */
package br.com.calnolio.sdk.android.activation.utils

interface Hmac {

    fun calculate(
        serialNumber: String,
        model: String,
        httpMethod: String,
        requestUri: String,
        payload: String,
        dateTime: String,
        stoneCode: String,
        saltKey: String,
        clientKey: String
    ): String

}
