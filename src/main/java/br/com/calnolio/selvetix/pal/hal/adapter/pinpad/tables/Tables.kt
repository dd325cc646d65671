/*
 * Holds the AID and CAPK records to send to the pinpad, looks AIDs up, and derives a version
 * number from their combined contents.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables

import br.com.calnolio.payment.domain.datamodel.Aid
import br.com.calnolio.payment.domain.datamodel.Capk
import br.com.calnolio.payment.domain.tables.BaseTable

class Tables {
    var aidList = listOf<Aid>()
    var capkList = listOf<Capk>()

    fun isReadyToLoadTables(): Boolean {
        return aidList.isNotEmpty() && capkList.isNotEmpty()
    }

    /**
     * Prefix match: returns the first record whose aid begins the given string, so the list order
     * decides between overlapping prefixes.
     */
    fun queryAid(aid: String) = aidList.firstOrNull {
        aid.startsWith(it.aid)
    }

    fun queryAidByIndex(index: Int) = aidList.firstOrNull { it.recordIndex == index }

    fun getTablesList() = mutableListOf<BaseTable>().also {
        it.addAll(aidList)
        it.addAll(capkList)
    }

    /**
     * toUInt maps a negative hash into 0..4294967295, e.g. -1 becomes 4294967295, so the version
     * is never negative and has at most ten digits.
     */
    fun version() = getTablesList().hashCode().toUInt().toLong()
}
