/*
 * Derives installment facts from a possibly null Installment, treating null as a zero count and
 * type NONE.
 */
@file:JvmName("ExtInstallmentKt")

package br.com.calnolio.payment.domain.extensions

import br.com.calnolio.payment.domain.datamodel.Installment

internal fun Installment?.paymentWithoutInstallments() =
    getInstallmentsCount() == 0


internal fun Installment?.getInstallmentsCount() =
        this?.count ?: 0

/**
 * E.g. count 3 with interest gives ISSR, without gives MCHT.
 */
internal fun Installment?.getInstallmentType() = when {
    this == null -> "NONE"
    this.count > 1 && this.isWithInterest -> "ISSR"
    this.count > 1 -> "MCHT"
    else -> "NONE"
}
