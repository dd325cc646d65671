/*
 * Builds a serialized application-type filter from a transaction type, with one two-digit record
 * index per accepted type, each prefixed with "16".
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.enums.TransTypeEnum

data class AppTypeFilter(private val transTypeEnum: TransTypeEnum) {

    /**
     * Evaluated at construction, so an unsupported type throws there.
     */
    private val filterList: List<String> = transTypeEnumToRecordIndexFilter()
    /**
     * Number of record indexes: 1 or 2.
     */
    val size: Int
        get() = filterList.size

    private fun template(recIndex: String): String {
        return "16$recIndex"
    }

    private fun transTypeEnumToRecordIndexFilter(): List<String> {
        return when (transTypeEnum) {
            TransTypeEnum.CREDIT -> listOf("01")
            TransTypeEnum.DEBIT -> listOf("02")
            TransTypeEnum.UNDEFINED -> listOf("01", "02")
            else -> throw IllegalArgumentException("TransactionType is not serializable as filter")
        }
    }

    fun serialize(): String {
        // UNDEFINED yields "1601" + "1602" = "16011602".
        return filterList.joinToString("") { filter -> template(filter) }
    }
}
