/*
 * Converts between Authorization and the provider's storage forms. The query mapper reads one
 * cursor row by the contract's column names, and the command mappers build ContentValues for
 * insert. The voucher mapper reuses the plain command mapper and adds the card balance.
 */
package br.com.calnolio.selvetix.datacontainer.api.authorization.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.authorization.Authorization
import br.com.calnolio.selvetix.datacontainer.api.authorization.AuthorizationContract
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate

/**
 * Reads the cursor's current row, so the caller must have moved it onto a row first; a missing
 * column gives index -1.
 */
internal val authorizationQueryMapper: (Cursor) -> Authorization = {
    Authorization(
            transactionId = it.getLong(it.getColumnIndex(AuthorizationContract.Authorization.TRANSACTION_ID)),
            atk = it.getString(it.getColumnIndex(AuthorizationContract.Authorization.ATK)),
            amountAuthorized = it.getString(it.getColumnIndex(AuthorizationContract.Authorization.AMOUNT_AUTHORIZED)),
            authorizationCode = it.getString(it.getColumnIndex(AuthorizationContract.Authorization.AUTHORIZATION_CODE)),
            dateTime = it.getString(it.getColumnIndex(AuthorizationContract.Authorization.DATE_TIME)).toDate()
    )
}

internal val authorizationCommandMapper: (Authorization) -> ContentValues = {
    ContentValues().apply {
        put(AuthorizationContract.Authorization.TRANSACTION_ID, it.transactionId)
        put(AuthorizationContract.Authorization.ATK, it.atk)
        put(AuthorizationContract.Authorization.AMOUNT_AUTHORIZED, it.amountAuthorized)
        put(AuthorizationContract.Authorization.AUTHORIZATION_CODE, it.authorizationCode)
        // The date is stored as text, and the query mapper reads it back with toDate, so format
        // and toDate must agree.
        put(AuthorizationContract.Authorization.DATE_TIME, it.dateTime.format())
    }
}

/**
 * Curried: it takes the balance first and returns a mapper with the same shape as
 * authorizationCommandMapper.
 */
internal val voucherAuthorizationCommandMapper: (String) -> (Authorization) -> ContentValues = { cardBalance ->
    {
        authorizationCommandMapper(it).apply {
            // This column name is a literal without the contract's prefix and is absent from
            // columnsProjection, so reads never return it.
            put("transaction_card_account_balance", cardBalance)
        }
    }
}
