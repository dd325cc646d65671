package br.com.calnolio.selvetix.datacontainer.data.authorization

import android.content.ContentValues
import android.database.Cursor

/**
 * Content values to authorization.
 */
val contentValuesToAuthorizationMapper: (ContentValues) -> AuthorizationEntity = {
    AuthorizationEntity(
        id = it.getAsLong("authorization_id"),
        transactionId = it.getAsLong("authorization_transaction_id"),
        amountAuthorized = it.getAsString("authorization_amount_authorized"),
        atk = it.getAsString("authorization_atk"),
        authorizationCode = it.getAsString("authorization_code"),
        dateTime = it.getAsString("authorization_date_time")
    )
}

/**
 * Cursor to authorization.
 */
val cursorToAuthorizationMapper: (Cursor) -> AuthorizationEntity = {
    AuthorizationEntity(
        id = it.getLong(
            it.getColumnIndex("authorization_id")
        ),
        transactionId = it.getLong(
            it.getColumnIndex("authorization_transaction_id")
        ),
        amountAuthorized = it.getString(
            it.getColumnIndex("authorization_amount_authorized")
        ),
        atk = it.getString(
            it.getColumnIndex("authorization_atk")
        ),
        authorizationCode = it.getString(
            it.getColumnIndex("authorization_code")
        ),
        dateTime = it.getString(
            it.getColumnIndex("authorization_date_time")
        )
    )
}
