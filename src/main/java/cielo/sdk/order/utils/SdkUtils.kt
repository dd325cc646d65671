/*
 * Reads product and establishment data from two content providers and resolves payment codes
 * against it. Product data arrives as one JSON column, which Gson turns into primary products that
 * each hold secondary products. getEnabledProducts maps each primary/secondary code pair to a
 * PaymentCode entry through a cache. getPaymentCodes looks up a given PaymentCode's codes in the
 * same data. Version checks read a system property.
 */
package cielo.sdk.order.utils

import android.content.Context
import android.net.Uri
import cielo.orders.domain.Establishment
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentMethod
import cielo.sdk.ordermanager.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.security.InvalidParameterException
import java.util.NoSuchElementException

/**
 * Keys have the form "primary-secondary". A stored null reads back as null, so pairs with no match
 * are scanned again on every lookup, and only matches are served from the cache.
 */
private val codeMap = HashMap<String, PaymentCode?>()

private fun findPaymentCode(primary: String, secondary: String): PaymentCode? =
    codeMap["$primary-$secondary"] ?: run {
        // Does a linear scan and takes the first entry whose two codes both equal the given ones
        // (case-sensitive).
        val paymentCode = PaymentCode.entries.firstOrNull {
            it.codePrimary == primary && it.codeSecondary == secondary
        }
        codeMap["$primary-$secondary"] = paymentCode
        paymentCode
    }

/**
 * Queries the provider on every call. Pairs without a matching PaymentCode are dropped, and an
 * empty or null provider result gives an empty list.
 */
fun Context.getEnabledProducts(): List<PaymentCode> = getPaymentTypes(this).flatMap { primaryProduct ->
    primaryProduct.secondaryProducts.mapNotNull { secondaryProduct ->
        findPaymentCode(
            primary = primaryProduct.code,
            secondary = secondaryProduct.code
        )
    }
}

fun Context.getEstablishmentList(): List<Establishment> {

    val establishments = mutableListOf<Establishment>()

    val uri = Uri.parse("content://cielo.establishment.consult.provider/establishment")

    val projection: Array<String>? = null
    val selection: String? = null
    val selectionArgs: Array<String>? = null
    val sortOrder: String? = null
    // Null projection, selection and sort order request all columns and rows in default order. A
    // null cursor skips the block and falls through to the empty list.
    contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)?.use { cursor ->
        if (!cursor.moveToFirst())
            // A cursor with no rows returns an empty list.
            return listOf()
        do {
            val establishment = Establishment(
                name = cursor.getString(cursor.getColumnIndex("ESTABLISHMENT_NAME")),
                code = cursor.getString(cursor.getColumnIndex("ESTABLISHMENT_CODE"))
            )
            establishments.add(establishment)
        } while (cursor.moveToNext())
        return establishments
    }
    return listOf()
}

fun Context.getPaymentCodes(paymentCode: PaymentCode?): PaymentMethod {

    // A null code is rejected before any provider query.
    if (paymentCode == null)
        throw InvalidParameterException("Código de pagamento não deve ser nulo.")

    return getPaymentMethod(
        context = this,
        primaryName = paymentCode.primary,
        secondaryName = paymentCode.secondary,
        codePrimary = paymentCode.codePrimary,
        codeSecondary = paymentCode.codeSecondary

    )
}

private fun getPaymentMethod(
    context: Context,
    primaryName: String,
    secondaryName: String,
    codePrimary: String,
    codeSecondary: String,
): PaymentMethod {
    val paymentTypes = getPaymentTypes(context)
    val paymentMethod = PaymentMethod()
    paymentTypes.forEach {
        // Matching is case-insensitive, by name or by code. Each match overwrites the previous
        // one, so the last matching primary and the last matching secondary win. For example, with
        // matching secondaries "A" then "B", secondaryCode ends as "B".
        if (it.name.equals(primaryName, true) || it.code.equals(codePrimary, true)) {
            paymentMethod.primaryCode = it.code
            it.secondaryProducts.filter { secondaryProduct ->
                secondaryProduct.name.equals(secondaryName, true) || secondaryProduct.code.equals(
                    codeSecondary,
                    true
                )
            }.forEach { secondaryProduct ->
                paymentMethod.secondaryCode = secondaryProduct.code
            }
        }
    }
    // If no primary or no secondary matched, this throws the localized NoSuchElementException.
    if (paymentMethod.primaryCode.isEmpty() || paymentMethod.secondaryCode.isEmpty())
        throw NoSuchElementException(context.getString(R.string.payment_method_exception))
    return paymentMethod

}

fun getPaymentTypes(context: Context): List<PrimaryProduct> {

    val uri = Uri.parse("content://cielo.products.consult.provider/productInfo")

    val projection: Array<String>? = null
    val selection: String? = null
    val selectionArgs: Array<String>? = null
    val sortOrder: String? = null
    context.contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)?.use { cursor ->
        if (!cursor.moveToFirst())
            return listOf()
        // Only the first row's PRODUCTS_DATA column is read, because the whole product tree is one
        // JSON string.
        val productData = cursor.getString(cursor.getColumnIndex("PRODUCTS_DATA"))
        // The anonymous TypeToken subclass keeps the generic List<PrimaryProduct> type, which Gson
        // needs to build the element objects.
        val type = object : TypeToken<List<PrimaryProduct>>() {}.type
        return Gson().fromJson(productData, type)
    }
    return listOf()

}

/**
 * When the property is unset it defaults to "V1", so each check is true only for the exact,
 * case-sensitive value.
 */
fun isLioV2() = System.getProperty("cielo.lio.version", "V1") == "V2"

fun isLioV3() = System.getProperty("cielo.lio.version", "V1") == "V3"
