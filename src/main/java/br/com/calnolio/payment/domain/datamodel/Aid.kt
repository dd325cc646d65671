/*
 * Holds one AID table record as constructor values; callers supply every field except recordSize,
 * tabId and acquirerId, which default to 340, 1 and BaseTable.ACQ_ID. Limits come in as Int fields
 * (floorLimitInt, the three clts limits ending in Int, and ctlsMobileTransactionLimit), while most
 * other settings are strings. bcSerialize hands the whole object to SerializerUtils and returns
 * its output as is, so no formatting or padding happens in this class.
 */
package br.com.calnolio.payment.domain.datamodel

import br.com.calnolio.payment.domain.tables.BaseTable
import br.com.calnolio.selvetix.bcap.compiler.generated.SerializerUtils

/**
 * AID table record (table 1), written to the pinpad through SerializerUtils as a 340-character
 * record. The limits are amounts in cents, written in hexadecimal.
 */
data class Aid(
    val recordSize: Int = 340,
    val tabId: Int = 1,
    val acquirerId: String = BaseTable.ACQ_ID,
    val recordIndex: Int,
    val aidLen: Int,
    val aid: String,
    val applicationType: String,
    val appName: String,
    val defaultApplication: Int,
    val version: String,
    val version2: String,
    val version3: String,
    val terminalCountry: String,
    val terminalCurrencyCode: String,
    val terminalCurrencyExponent: String,
    val merchantId: String,
    val mcc: String,
    val terminalId: String,
    val terminalCapabilities: String,
    val additionalTerminalCapabilities: String,
    val terminalType: String,
    val tacDefault: String,
    val tacDenial: String,
    val tacOnline: String,
    val floorLimitInt: Int,
    val tcc: String,
    val cltsZeroAm: String,
    val cltsMode: String,
    val cltsTransactionLimitInt: Int,
    val cltsFloorLimitInt: Int,
    val cltsCvmLimitInt: Int,
    val cltsMagApplicationVersion: String,
    val ctlsSelectionMode: String,
    val tDol: String,
    val dDol: String,
    val matchType: String,
    val reserved: String,
    val authorizationResponseCode: String,
    val ctlsTacDefault: String,
    val ctlsTacDenial: String,
    val ctlsTacOnline: String,
    val ctlsTerminalCapabilites: String,
    val mobileCVM: String,
    val ctlsAdditionalTerminalCapabilites: String,
    val ctlsMobileTransactionLimit: Int,
    val ctlsIssuerScript: String
) : BaseTable {

    /**
     * The contactless CVM limit in cents, as decimal text.
     */
    val cltsCvmLimit: String get() = cltsCvmLimitInt.toString()

    /**
     * Fulfils BaseTable by passing this whole record to SerializerUtils; as a data class, copy can
     * change one field before serializing.
     */
    override fun bcSerialize(): String = SerializerUtils.serialize(this)
}
