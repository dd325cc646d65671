/*
 * Builds a data container authorization record from a stored transaction.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.authorization.Authorization
import stone.database.transaction.TransactionObject

/**
 * A null key or amount throws, a null authorization code becomes empty, and date plus time are
 * parsed together.
 */
internal fun TransactionObject.toAuthorization(): Authorization {
    return Authorization(
        idFromBase.toLong(),
        acquirerTransactionKey!!,
        amount!!,
        authorizationCode ?: "",
        dateStringToDate(date, time),
    )
}
