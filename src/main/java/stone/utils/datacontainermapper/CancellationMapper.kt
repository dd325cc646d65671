/*
 * Builds a data container cancellation record from a stored transaction.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.cancellation.Cancellation
import stone.database.transaction.TransactionObject

/**
 * Throws if the key or amount is null; date and time must match the SDK format.
 */
internal fun TransactionObject.toCancellation(): Cancellation {
    return Cancellation(
        acquirerTransactionKey!!,
        amount!!,
        dateStringToDate(date, time)
    )
}
