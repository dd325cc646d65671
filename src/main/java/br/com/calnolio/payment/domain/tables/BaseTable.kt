/*
 * Marker interface for BcSerializable tables, sharing the ACQ_ID constant "16".
 */
package br.com.calnolio.payment.domain.tables

import br.com.calnolio.payment.domain.interfaces.bc.BcSerializable

interface BaseTable : BcSerializable {
    companion object {
        const val ACQ_ID: String = "16"
    }
}
