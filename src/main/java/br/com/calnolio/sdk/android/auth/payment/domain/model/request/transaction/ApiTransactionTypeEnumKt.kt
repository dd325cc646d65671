/*
 * Holds private constants for the credit code and for the code shared by debit and voucher.
 */
@file:JvmName("ApiTransactionTypeEnumKt")

package br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction

private const val CREDIT_VALUE = "CRDT"
private const val DEBIT_AND_VOUCHER_VALUE = "CHCK"
