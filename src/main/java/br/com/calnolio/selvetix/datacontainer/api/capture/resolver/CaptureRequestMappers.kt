/*
 * Converts between capture types and Android rows. One lambda builds ContentValues for inserts,
 * and two read the Cursor's current row into objects. Each call looks up cursor columns by name.
 */
package br.com.calnolio.selvetix.datacontainer.api.capture.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureContract
import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureRequest
import br.com.calnolio.selvetix.datacontainer.api.capture.TransactionToCapture

val captureRequestCommandMapper: (CaptureRequest) -> ContentValues = {
    ContentValues().apply {
        // The ID column is not put, so only transaction id and iccRelatedData are sent.
        put(CaptureContract.CaptureRequest.TRANSACTION_ID, it.transactionId)
        put(CaptureContract.CaptureRequest.ICC_RELATED_DATA, it.iccRelatedData)
    }
}

val captureRequestQueryMapper: (Cursor) -> CaptureRequest = {
    CaptureRequest(
            transactionId = it.getLong(it.getColumnIndex(CaptureContract.CaptureRequest.TRANSACTION_ID)),
            iccRelatedData = it.getString(it.getColumnIndex(CaptureContract.CaptureRequest.ICC_RELATED_DATA))
    )
}

/**
 * Most column names here are literals not defined in CaptureContract, so renaming those columns
 * elsewhere must be matched here.
 */
val transactionToCaptureQueryMapper: (Cursor) -> TransactionToCapture = {
    TransactionToCapture(
            transactionId = it.getLong(it.getColumnIndex("transaction_id")),
            atk = it.getString(it.getColumnIndex("authorization_atk")),
            amountAuthorized = it.getString(it.getColumnIndex("authorization_amount_authorized")),
            itk = it.getString(it.getColumnIndex("transaction_itk")),
            iccRelatedData = it.getString(it.getColumnIndex(CaptureContract.CaptureRequest.ICC_RELATED_DATA))
    )
}
