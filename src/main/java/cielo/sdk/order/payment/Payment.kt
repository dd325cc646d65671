/*
 * Builds an immutable payment record from a transaction parcel, parsing its JSON payment-fields
 * string into a flattened map and several named properties. The v2 ParcelableTransaction
 * constructor does all the work, and the v1 constructor converts its argument and delegates to it.
 * Two JsonObject extension helpers read single values and flatten nested objects.
 */
package cielo.sdk.order.payment

import cielo.orders.aidl.v2.ParcelableTransaction
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.io.Serializable

class Payment: Serializable {

    val id: String
    val externalId: String
    val description: String
    val cieloCode: String
    val authCode: String
    val brand: String
    val mask: String
    val terminal: String
    val amount: Long
    val accessKey: String
    val terminalHardwareManufacturer: String?
    val terminalHardwareModel: String?
    val paymentFields: HashMap<String, String>
    val discountedAmount: Long
    val primaryCode: String
    val secondaryCode: String
    val applicationName: String
    val requestDate: String
    val merchantCode: String
    val installments: Long

    constructor(parcelableTransaction: ParcelableTransaction) {
        id = parcelableTransaction.id
        externalId = parcelableTransaction.externalId
        description = parcelableTransaction.description
        cieloCode = parcelableTransaction.cieloCode
        authCode = parcelableTransaction.authCode
        brand = parcelableTransaction.brand
        mask = parcelableTransaction.mask
        terminal = parcelableTransaction.terminal
        amount = parcelableTransaction.amount
        accessKey = parcelableTransaction.accessKey ?: ""
        terminalHardwareManufacturer = parcelableTransaction.terminalHardwareManufacturer
        terminalHardwareModel = parcelableTransaction.terminalHardwareModel

        // An empty paymentFields string skips parsing, and the else branch sets defaults, with
        // installments set to 1 rather than 0.
        if (parcelableTransaction.paymentFields.isNotEmpty()) {
            val paymentFieldsJson = Gson().fromJson(
                parcelableTransaction.paymentFields,
                JsonObject::class.java
            )
            this.paymentFields = paymentFieldsJson.flattenAttributes()
            // discountedAmount comes from the parcel, not the JSON, but is copied only when
            // payment fields exist and is 0 otherwise.
            discountedAmount = parcelableTransaction.discountedAmount
            primaryCode = paymentFieldsJson.attr("primaryProductCode")
            secondaryCode = paymentFieldsJson.attr("secondaryProductCode")
            applicationName = paymentFieldsJson.attr("applicationName")
            requestDate = paymentFieldsJson.attr("requestDate")
            merchantCode = paymentFieldsJson.attr("merchantCode")
            // A missing or JSON-null numberOfQuotas gives 0 installments.
            installments = paymentFieldsJson.get("numberOfQuotas")?.takeUnless { it.isJsonNull }?.asLong ?: 0

        } else {
            installments = 1
            primaryCode = ""
            secondaryCode = ""
            applicationName = ""
            requestDate = ""
            merchantCode = ""
            discountedAmount = 0
            paymentFields = hashMapOf()
        }
    }

    /**
     * Wraps the deprecated v1 parcel in a v2 ParcelableTransaction and delegates to the main
     * constructor.
     */
    @Suppress("DEPRECATION")
    constructor(transactionV1: cielo.orders.aidl.ParcelableTransaction) : this(
        ParcelableTransaction(transactionV1)
    )
}

/**
 * Returns the value at key as a string, or an empty string when the key is absent or JSON null.
 */
private fun JsonObject.attr(key: String): String {
    return this.get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""
}

// Nested objects are flattened into dotted keys; null values are skipped.
fun JsonObject.flattenAttributes(prefix: String = ""): HashMap<String, String> {
    val paymentFields = hashMapOf<String, String>()
    this.entrySet().forEach {
        if (it.value is JsonObject) {
            // Example: {"a":{"b":"1"},"c":null} yields {"a.b" to "1"}, with the child call's map
            // merged into this one.
            paymentFields.putAll((it.value as JsonObject).flattenAttributes("${prefix}${it.key}."))
        } else if (it.value !is JsonNull) {
            // Primitives are stored in their string form, so the number 12 becomes "12".
            paymentFields["${prefix}${it.key}"] = it.value.asString
        }
    }
    return paymentFields
}
