/*
 * Wraps a cancellation result received as a flat JSON object, copying each known key into a string
 * property and using an empty string for any key that is absent.
 */
package cielo.sdk.order.cancellation

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class CanceledPayment(jsonString: String) : Serializable {

    val responseCode: String
    val authCode: String
    val primaryCode: String
    val primaryCodeName: String
    val secondaryCode: String
    val secondaryCodeName: String
    val requestDate: String
    val serverDate: String
    val merchantCode: String
    val transactionId: String
    val cieloCode: String
    val reference: String
    val value: String

    init {
        // The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson builds a
        // String-to-String HashMap instead of a raw map.
        val dictionary = object : TypeToken<HashMap<String, String>>() {}.type
        val hashMap: HashMap<String, String> = Gson().fromJson(jsonString, dictionary)

        // Each property reads one fixed key, and a missing or JSON-null key yields an empty
        // string, so no property is null after construction.
        responseCode = hashMap["retornoAplicacao"] ?: ""
        authCode = hashMap["codAutorizacao"] ?: ""
        primaryCode = hashMap["codProdutoMatriz"] ?: ""
        primaryCodeName = hashMap["nomeProdutoMatriz"] ?: ""
        secondaryCode = hashMap["codProdutoSecundario"] ?: ""
        secondaryCodeName = hashMap["nomeProdutoSecundario"] ?: ""
        requestDate = hashMap["dataRequisicao"] ?: ""
        serverDate = hashMap["dataServidor"] ?: ""
        merchantCode = hashMap["estVenda"] ?: ""
        transactionId = hashMap["idTransacao"] ?: ""
        cieloCode = hashMap["nsu"] ?: ""
        reference = hashMap["referencia"] ?: ""
        value = hashMap["valor"] ?: ""
    }

}
