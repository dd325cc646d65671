/*
 * Converts between database rows and transaction objects in both directions. The query mappers
 * read named columns from the cursor's current row and build query objects, and the detailed
 * mapper combines them with mappers from sibling packages. The write mapper turns a command into
 * ContentValues using the same column names and encodings the readers expect: enums by name,
 * booleans as 1/0 and dates through format/toDate. A row written by transactionCommandMapper can
 * therefore be read back by transactionQueryMapper.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.authorization.resolver.authorizationQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.cancellation.resolver.cancellationQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.invoice.resolver.invoiceQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.merchantQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.subMerchantQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.probe.resolver.probeRequestQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.probe.resolver.probeRequiredQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.reversal.resolver.reversalRequestQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.reversal.resolver.reversalRequiredQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDateNullSafe
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardHolder
import br.com.calnolio.selvetix.datacontainer.api.transaction.DetailedTransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstalmentType
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstantPaymentTransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.PaymentBusinessModel
import br.com.calnolio.selvetix.datacontainer.api.transaction.QrCodeTransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import br.com.calnolio.selvetix.datacontainer.api.transaction.VoucherType

/**
 * Reads only the row the cursor is currently on and never moves the cursor, so the caller must
 * position it first. Each enum column goes through valueOf, so a null or unrecognised stored name
 * throws and the whole row fails to map rather than yielding a partial object. Integer flag
 * columns become booleans by testing > 0, so any positive stored value reads as true.
 */
val transactionQueryMapper: (Cursor) -> TransactionQuery = { cursor ->

    val cardHolder = CardHolder(
        cursor.getString(cursor.getColumnIndex("transaction_cardholder_email")))

    val card = Card(
        pan = cursor.getString(cursor.getColumnIndex("transaction_card_pan")),
        aid = cursor.getString(cursor.getColumnIndex("transaction_card_aid")),
        cvm = cursor.getString(cursor.getColumnIndex("transaction_card_cvm")),
        cardholderName = cursor.getString(cursor.getColumnIndex("transaction_cardholder_name")),
        cardholderNameExtended = cursor.getString(cursor.getColumnIndex("transaction_cardholder_name_extended")),
        transactionType = TransactionType.valueOf(cursor.getString(cursor.getColumnIndex("transaction_card_transaction_type"))),
        voucherType = VoucherType.valueOf(cursor.getString(cursor.getColumnIndex("transaction_card_voucher_type"))),
        appLabel = cursor.getString(cursor.getColumnIndex("transaction_card_app_label")),
        brandId = cursor.getInt(cursor.getColumnIndex("transaction_card_brand")),
        brandName = cursor.getString(cursor.getColumnIndex("transaction_card_brand_name")),
        accountBalance = cursor.getString(cursor.getColumnIndex("transaction_card_account_balance")),
        entryMode = Card.EntryMode.valueOf(cursor.getString(cursor.getColumnIndex("transaction_card_entry_mode"))),
        cardHolder = cardHolder,
        serviceCode = cursor.getString(cursor.getColumnIndex("transaction_card_service_code")))

    val transactionStatus = Status.valueOf(cursor.getString(cursor.getColumnIndex("transaction_status")))
    val hasQualifier = try {
        // If the column is absent, getColumnIndex yields an index the cursor cannot read, and the
        // resulting IllegalStateException is caught below so the row still maps.
        val qualifier = cursor.getString(cursor.getColumnIndex("transaction_qualifier"))
        // Blank counts as no qualifier. For example, a stored "" or "   " maps to qualifier =
        // null, while "ABC" is read a second time below and passed through unchanged.
        !qualifier.isNullOrBlank()
    } catch(exception: IllegalStateException) {
        // the qualifier column may be missing from the cursor
        false
    }
    TransactionQuery(
        transactionId = cursor.getLong(cursor.getColumnIndex("transaction_id")),
        dateTime = cursor.getString(cursor.getColumnIndex("transaction_date_time")).toDate(),
        amount = cursor.getString(cursor.getColumnIndex("transaction_amount")),
        transactionReference = cursor.getString(cursor.getColumnIndex("transaction_reference")),
        paymentBusinessModel = PaymentBusinessModel.valueOf(
            cursor.getString(cursor.getColumnIndex("transaction_payment_business_model"
            ))),
        signature = cursor.getString(cursor.getColumnIndex("transaction_signature")),
        card = card,
        stoneCode = cursor.getString(cursor.getColumnIndex("transaction_stone_code")),
        subMerchantRegisteredIdentifier = cursor.getString(cursor.getColumnIndex("transaction_sub_merchant_registered_identifier")),
        applicationId = cursor.getString(cursor.getColumnIndex("application_id")),
        status = transactionStatus,
        isEmergencyAid = cursor.getInt(cursor.getColumnIndex("transaction_is_emergency_aid")) > 0,
        qualifier = if(hasQualifier) cursor.getString(cursor.getColumnIndex("transaction_qualifier")) else null,
        pINPadUsed = cursor.getString(cursor.getColumnIndex("transaction_pinpad_used")),
        orderId = cursor.getString(cursor.getColumnIndex("transaction_order_id")),
        isCaptured = cursor.getInt(cursor.getColumnIndex("transaction_is_captured")) > 0,
        instalmentCount = cursor.getInt(cursor.getColumnIndex("transaction_instalment_count")),
        arqc = cursor.getString(cursor.getColumnIndex("transaction_arqc")),
        itk = cursor.getString(cursor.getColumnIndex("transaction_itk")),
        instalmentType = InstalmentType.valueOf(cursor.getString(cursor.getColumnIndex("transaction_instalment_type"))))
}

/**
 * Kotlin evaluates named arguments in the order they are written, so the order of steps matters.
 * Transaction, merchant, authorization and invoice are read from wherever the cursor already sits.
 * Each of the three list loops then rewinds and walks every row, which leaves the cursor past the
 * end. reversalRequired calls moveToFirst itself before its mapper runs. probeRequired and
 * subMerchant then read from whatever position reversalRequiredQueryMapper leaves, without a
 * rewind here.
 */
val detailedTransactionQueryMapper: (Cursor) -> DetailedTransactionQuery = { cursor ->
    DetailedTransactionQuery(
        transaction = transactionQueryMapper(cursor),
        merchant = merchantQueryMapper(cursor),
        authorization = authorizationQueryMapper(cursor),
        invoice = invoiceQueryMapper(cursor),
        cancellations =
        buildList {
            // Produces one cancellation per cursor row. A three-row result gives three calls to
            // cancellationQueryMapper, one with the cursor on each row.
            cursor.let {
                // Rewinding is needed because the single-row reads above may have left the cursor
                // anywhere. When the cursor has no rows, moveToFirst returns false and the list
                // stays empty.
                if (it.moveToFirst()) {
                    while (!it.isAfterLast) {
                        add(cancellationQueryMapper(it))
                        // The loop stops only through isAfterLast. Dropping this advance would
                        // make it add the same row forever.
                        it.moveToNext()
                    }
                }
            }
        },
        reversalRequests =
        buildList {
            // The cancellation loop has just left the cursor past the last row, so this second
            // moveToFirst is required. Without it, isAfterLast would be true at once and the list
            // would come out empty.
            cursor.let {
                if (it.moveToFirst()) {
                    while (!it.isAfterLast) {
                        // Produces one element per row, like the cancellation list. The row count
                        // is the same for all three lists, whatever data each row holds.
                        add(reversalRequestQueryMapper(it))
                        it.moveToNext()
                    }
                }
            }
        },
        probeRequests =
        buildList {
            // The cursor is again past the end after the reversal loop, so this rewind is required
            // as well. The reversalRequired argument that follows does its own moveToFirst for the
            // same reason.
            cursor.let {
                if (it.moveToFirst()) {
                    while (!it.isAfterLast) {
                        add(probeRequestQueryMapper(it))
                        it.moveToNext()
                    }
                }
            }
        },
        reversalRequired = cursor.moveToFirst().let { reversalRequiredQueryMapper(cursor) },
        probeRequired = probeRequiredQueryMapper(cursor),
        subMerchant = subMerchantQueryMapper(cursor),
    )
}

/**
 * Reads columns prefixed transaction_, invoice_, customer_ and instant_payment_ from a single row,
 * so the cursor must come from a query that returns all of them together. Unlike
 * transactionQueryMapper, status stays a raw String and is not parsed into Status. transactionDate
 * and createdAt use toDate, while approvedAt and refusedAt use toDateNullSafe.
 */
val instantPaymentTransactionQueryMapper: (Cursor) -> InstantPaymentTransactionQuery = { cursor ->
    InstantPaymentTransactionQuery(
        transactionId = cursor.getLong(cursor.getColumnIndex("transaction_id")),
        itk = cursor.getString(cursor.getColumnIndex("transaction_itk")),
        orderId = cursor.getString(cursor.getColumnIndex("transaction_order_id")),
        status = cursor.getString(cursor.getColumnIndex("transaction_status")),
        transactionDate = cursor.getString(cursor.getColumnIndex("transaction_date_time")).toDate(),
        paymentOrderId = cursor.getString(cursor.getColumnIndex("invoice_payment_order_id")),
        paymentType = cursor.getString(cursor.getColumnIndex("invoice_payment_type")),
        invoiceId = cursor.getLong(cursor.getColumnIndex("invoice_id")),
        walletProviderId = cursor.getString(cursor.getColumnIndex("invoice_wallet_provider_id")),
        walletProviderName = cursor.getString(cursor.getColumnIndex("invoice_wallet_provider_name")),
        walletCustomerId = cursor.getString(cursor.getColumnIndex("customer_wallet_provider_id")),
        walletCustomerName = cursor.getString(cursor.getColumnIndex("customer_wallet_provider_name")),
        walletCustomerAccountNumber = cursor.getString(cursor.getColumnIndex("customer_accountholder_number")),
        walletCustomerAccountName = cursor.getString(cursor.getColumnIndex("customer_accountholder_name")),
        amount = cursor.getString(cursor.getColumnIndex("invoice_amount")),
        createdAt = cursor.getString(cursor.getColumnIndex("invoice_created_at")).toDate(),
        approvedAt = cursor.getString(cursor.getColumnIndex("instant_payment_approved_at")).toDateNullSafe(),
        refusedAt = cursor.getString(cursor.getColumnIndex("instant_payment_refused_at")).toDateNullSafe()
    )
}

/**
 * Reads exactly the same columns as instantPaymentTransactionQueryMapper, and additionally reads
 * the card transaction type as a plain String instead of a TransactionType. A change to the shared
 * columns has to be made in both mappers.
 */
val qrCodeTransactionQueryMapper: (Cursor) -> QrCodeTransactionQuery = { cursor ->
    QrCodeTransactionQuery(
        transactionId = cursor.getLong(cursor.getColumnIndex("transaction_id")),
        itk = cursor.getString(cursor.getColumnIndex("transaction_itk")),
        orderId = cursor.getString(cursor.getColumnIndex("transaction_order_id")),
        status = cursor.getString(cursor.getColumnIndex("transaction_status")),
        transactionDate = cursor.getString(cursor.getColumnIndex("transaction_date_time")).toDate(),
        paymentOrderId = cursor.getString(cursor.getColumnIndex("invoice_payment_order_id")),
        paymentType = cursor.getString(cursor.getColumnIndex("invoice_payment_type")),
        invoiceId = cursor.getLong(cursor.getColumnIndex("invoice_id")),
        walletProviderId = cursor.getString(cursor.getColumnIndex("invoice_wallet_provider_id")),
        walletProviderName = cursor.getString(cursor.getColumnIndex("invoice_wallet_provider_name")),
        walletCustomerId = cursor.getString(cursor.getColumnIndex("customer_wallet_provider_id")),
        walletCustomerName = cursor.getString(cursor.getColumnIndex("customer_wallet_provider_name")),
        walletCustomerAccountNumber = cursor.getString(cursor.getColumnIndex("customer_accountholder_number")),
        walletCustomerAccountName = cursor.getString(cursor.getColumnIndex("customer_accountholder_name")),
        amount = cursor.getString(cursor.getColumnIndex("invoice_amount")),
        createdAt = cursor.getString(cursor.getColumnIndex("invoice_created_at")).toDate(),
        approvedAt = cursor.getString(cursor.getColumnIndex("instant_payment_approved_at")).toDateNullSafe(),
        refusedAt = cursor.getString(cursor.getColumnIndex("instant_payment_refused_at")).toDateNullSafe(),
        transactionType = cursor.getString(cursor.getColumnIndex("transaction_card_transaction_type"))
    )
}

/**
 * Reads the column named by TransactionContract.Generic.COUNTER from the current row. The cursor
 * must already be moved onto a row, because this lambda does not move it.
 */
val countRowsMapper: (Cursor) -> Long = { cursor ->
    cursor.getLong(
        cursor.getColumnIndex(TransactionContract.Generic.COUNTER))
}

/**
 * Builds the values for a transaction row using the column names the readers above use. Three
 * fields are written only when present: status, subMerchantRegisteredIdentifier and qualifier. A
 * missing key lets the database default apply on insert and leaves the stored value untouched on
 * update, rather than writing null.
 */
val transactionCommandMapper: (TransactionCommand) -> ContentValues = { transactionCommand ->
    val contentValues = ContentValues().apply {
        put("transaction_amount", transactionCommand.amount)
        put("transaction_itk", transactionCommand.itk)
        put("transaction_order_id", transactionCommand.orderId)
        // Written as 1 or 0 so the reader's getInt(...) > 0 test restores it. For example, true
        // stores 1 and reads back as true.
        put("transaction_is_captured", if (transactionCommand.isCaptured) 1 else 0)
        put("transaction_pinpad_used", transactionCommand.pINPadUsed)
        put("transaction_instalment_count", transactionCommand.instalmentCount)
        // Stored by name because the reader rebuilds the value with InstalmentType.valueOf.
        // Renaming an enum constant would make existing rows unreadable.
        put("transaction_instalment_type", transactionCommand.instalmentType.name)
        put("transaction_arqc", transactionCommand.arqc)
        // This must stay in the form that toDate in transactionQueryMapper parses, or reading the
        // row back will fail.
        put("transaction_date_time", transactionCommand.dateTime.format())
        put("transaction_reference", transactionCommand.transactionReference)
        put("transaction_payment_business_model", transactionCommand.paymentBusinessModel.name)
        put("transaction_signature", transactionCommand.signature)
        // When status is null, the transaction_status key is not added at all.
        transactionCommand.status?.let {
            put("transaction_status", transactionCommand.status?.name)
        }
        put("transaction_stone_code", transactionCommand.stoneCode)
        // A null identifier leaves the key out instead of storing null.
        transactionCommand.subMerchantRegisteredIdentifier?.let { subMerchantRegisteredIdentifier ->
            put(
                "transaction_sub_merchant_registered_identifier",
                subMerchantRegisteredIdentifier
            )
        }
        // Uses the same 1/0 encoding as isCaptured, so the reader's > 0 check maps it back to a
        // boolean.
        put("transaction_is_emergency_aid", if (transactionCommand.isEmergencyAid) 1 else 0)
        put("transaction_card_pan", transactionCommand.card.pan)
        put("transaction_card_aid", transactionCommand.card.aid)
        put("transaction_card_cvm", transactionCommand.card.cvm)
        put("transaction_cardholder_name", transactionCommand.card.cardholderName)
        put("transaction_cardholder_name_extended", transactionCommand.card.cardholderNameExtended)
        // The card enums are stored by name to match the valueOf calls in the reader. That covers
        // transaction type here, voucher type and entry mode.
        put("transaction_card_transaction_type", transactionCommand.card.transactionType.name)
        put("transaction_card_voucher_type", transactionCommand.card.voucherType.name)
        put("transaction_card_app_label", transactionCommand.card.appLabel)
        // Stored as a number, and the reader fetches it with getInt.
        put("transaction_card_brand", transactionCommand.card.brandId)
        put("transaction_card_brand_name", transactionCommand.card.brandName)
        put("transaction_card_account_balance", transactionCommand.card.accountBalance)
        put("transaction_card_entry_mode", transactionCommand.card.entryMode.name)
        put("transaction_card_service_code", transactionCommand.card.serviceCode)
        // Both null and "" are skipped here. A blank value such as " " is still written, and
        // transactionQueryMapper then reads it back as null.
        transactionCommand.qualifier
            ?.takeIf { !transactionCommand.qualifier.isNullOrEmpty() }
            ?.let {
                put("transaction_qualifier", transactionCommand.qualifier)
            }
        // The email comes from the nested cardHolder. The reader rebuilds that CardHolder from
        // this same column.
        put("transaction_cardholder_email", transactionCommand.card.cardHolder.email)
    }
    contentValues
}
