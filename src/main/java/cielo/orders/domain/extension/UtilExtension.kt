package cielo.orders.domain.extension

import android.util.Patterns

import cielo.orders.aidl.ParcelableSubAcquirer
import cielo.orders.domain.SubAcquirer

/**
 * Check if the [String] has a valid mail format
 * @return true if it is a valid email and false in other cases
 */
fun String.isValidEmail(): Boolean {
    // matches() requires the whole string to fit the pattern, so leading or trailing spaces make
    // it false, and an empty string is never valid.
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * This method converts subAcquirer to ParcelableSubAcquirer
 * @return subAcquirer as a ParcelableSubAcquirer
 */
fun SubAcquirer.toParcelableSubAcquirer(): ParcelableSubAcquirer =
        ParcelableSubAcquirer(
                softDescriptor,
                terminalId,
                merchantCode,
                city,
                telephone,
                state,
                postalCode,
                address,
                identifier,
                merchantCategoryCode,
                countryCode,
                informationType,
                document,
                businessName,
                ibgeCode)
