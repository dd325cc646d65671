/*
 * Converts pinpad menu items into candidate application records, asking a caller-supplied lambda
 * for each item's transaction type by its aid.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

/**
 * The default producer yields null, so both transTypeEnum and transTypeId stay null; the result
 * keeps input order and size.
 */
fun Array<PinpadCallbacks.MenuItem>.toArrayCandidateAppInfo(
    transTypeProducer: (aid: String) -> TransTypeEnum? = { null }
): Array<CandidateAppInfo> {
    return mutableListOf<CandidateAppInfo>().apply {
        this@toArrayCandidateAppInfo.forEach { menuItem ->
            val transTypeEnum = transTypeProducer(menuItem.aid)
            add(
                CandidateAppInfo(
                    appLabel = menuItem.label,
                    aid = menuItem.aid,
                    transTypeEnum = transTypeEnum,
                    transTypeId = transTypeEnum?.appType
                )
            )
        }
    }.toTypedArray()
}
