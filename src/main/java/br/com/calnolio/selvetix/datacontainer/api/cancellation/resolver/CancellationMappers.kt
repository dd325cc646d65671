/*
 * Converts between Cancellation objects and rows. The command mappers build ContentValues for
 * inserts, and the query mapper rebuilds a Cancellation from the cursor's current row.
 */
package br.com.calnolio.selvetix.datacontainer.api.cancellation.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.cancellation.Cancellation
import br.com.calnolio.selvetix.datacontainer.api.cancellation.CancellationContract
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate

internal val cancellationCommandMapper: (Cancellation) -> ContentValues = { command ->
    ContentValues().apply {
        put(CancellationContract.Cancellation.ATK, command.atk)
        put(CancellationContract.Cancellation.AMOUNT, command.amount)
        // The date is stored as text through format() and read back with toDate(), so those two
        // helpers must use the same layout.
        put(CancellationContract.Cancellation.DATE_TIME, command.dateTime.format())
    }
}

/**
 * Looks columns up by name, so the cursor must include the atk, amount and date-time columns; ID
 * and card balance are ignored.
 */
internal val cancellationQueryMapper: (Cursor) -> Cancellation = { cursor ->

    val atk = cursor.getString(cursor.getColumnIndex(CancellationContract.Cancellation.ATK))
    val amount = cursor.getString(cursor.getColumnIndex(CancellationContract.Cancellation.AMOUNT))
    val dateTime = cursor.getString(cursor.getColumnIndex(CancellationContract.Cancellation.DATE_TIME)).toDate()

    Cancellation(atk, amount, dateTime)
}

/**
 * A curried mapper: base values are built first and the card balance is added after them, so
 * "10.00" yields four keys.
 */
val cancellationWithCardBalanceCommandMapper: (String) -> (Cancellation) -> ContentValues = { cardBalance ->
    { command -> cancellationCommandMapper(command).apply { put(CancellationContract.Cancellation.CARD_BALANCE, cardBalance) } }
}
