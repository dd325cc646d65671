/*
 * Turns payment data objects into fixed-width text records by concatenating fields in a set order.
 * Each field is converted with toString, cut to its width with take, then padded to that width.
 * Numbers are padded on the left with '0', text on the right with '0' or ' '. Limit and threshold
 * values are written as 8-character hexadecimal. Except for two free-length fields, every field
 * has a fixed width, so any field's position is fixed by the widths before it.
 */
package br.com.calnolio.selvetix.bcap.compiler.generated

import br.com.calnolio.payment.domain.datamodel.Aid
import br.com.calnolio.payment.domain.datamodel.Capk
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.transaction.SmartCardTransaction
import br.com.calnolio.payment.domain.transaction.Transaction

/**
 * Field order and widths here define the record layout, so reordering or resizing any field shifts
 * every later field for whatever parses these strings.
 */
object SerializerUtils {

/**
 * Builds a 340-character AID record, since every one of its 46 fields has a fixed width.
 */
fun serialize(aid: Aid): String = with(aid) {
    // take keeps the leftmost characters, so an oversized value is cut on the right: a recordSize
    // of 1234 in this 3-wide field gives "123", while 7 gives "007".
    this.recordSize.toString().take(3).padStart(3, '0') +
        this.tabId.toString().take(1).padStart(1, '0') +
        this.acquirerId.toString().take(2).padEnd(2, '0') +
        this.recordIndex.toString().take(2).padStart(2, '0') +
        this.aidLen.toString().take(2).padStart(2, '0') +
        this.aid.toString().take(32).padEnd(32, '0') +
        this.applicationType.toString().take(2).padEnd(2, '0') +
        this.appName.toString().take(16).padEnd(16, ' ') +
        this.defaultApplication.toString().take(2).padStart(2, '0') +
        this.version.toString().take(4).padEnd(4, '0') +
        this.version2.toString().take(4).padEnd(4, ' ') +
        this.version3.toString().take(4).padEnd(4, ' ') +
        this.terminalCountry.toString().take(3).padStart(3, '0') +
        this.terminalCurrencyCode.toString().take(3).padStart(3, '0') +
        this.terminalCurrencyExponent.toString().take(1).padEnd(1, '0') +
        this.merchantId.toString().take(15).padEnd(15, ' ') +
        this.mcc.toString().take(4).padStart(4, '0') +
        this.terminalId.toString().take(8).padEnd(8, ' ') +
        this.terminalCapabilities.toString().take(6).padEnd(6,'0') +
        this.additionalTerminalCapabilities.toString().take(10).padEnd(10, '0') +
        this.terminalType.toString().take(2).padEnd(2, '0') +
        this.tacDefault.toString().take(10).padEnd(10, '0') +
        this.tacDenial.toString().take(10).padEnd(10, '0') +
        this.tacOnline.toString().take(10).padEnd(10, '0') +
        this.floorLimitInt.toString(16).take(8).padStart(8, '0') +
        this.tcc.toString().take(1).padEnd(1, ' ') +
        this.cltsZeroAm.toString().take(1).padEnd(1, ' ') +
        this.cltsMode.toString().take(1).padStart(1, '0') +
        this.cltsTransactionLimitInt.toString(16).take(8).padStart(8, '0') +
        this.cltsFloorLimitInt.toString(16).take(8).padStart(8, '0') +
        this.cltsCvmLimitInt.toString(16).take(8).padStart(8, '0') +
        this.cltsMagApplicationVersion.toString().take(4).padEnd(4,'0') +
        this.ctlsSelectionMode.toString().take(1).padStart(1, '0') +
        this.tDol.toString().take(40).padEnd(40,'0') +
        this.dDol.toString().take(16).padEnd(16,'0') +
        this.matchType.toString().take(1).padStart(1, '0') +
        this.reserved.toString().take(23).padEnd(23,'0') +
        this.authorizationResponseCode.toString().take(8).padEnd(8, ' ') +
        this.ctlsTacDefault.toString().take(10).padEnd(10, '0') +
        this.ctlsTacDenial.toString().take(10).padEnd(10, '0') +
        this.ctlsTacOnline.toString().take(10).padEnd(10, '0') +
        this.ctlsTerminalCapabilites.toString().take(6).padEnd(6,'0') +
        this.mobileCVM.toString().take(1).padStart(1, '0') +
        this.ctlsAdditionalTerminalCapabilites.toString().take(10).padEnd(10,'0') +
        this.ctlsMobileTransactionLimit.toString(16).take(8).padStart(8,'0') +
        this.ctlsIssuerScript.toString().take(1).padStart(1, '0')
}

/**
 * Builds a host-response record whose length is 10 characters plus the length of issuerScripts.
 */
fun serialize(paymentOnlineResult: PaymentOnlineResult): String = with(paymentOnlineResult) {
     // issuerScripts uses padEnd(0) with no take, so it is written at its own length between
     // byte55Len and rufLen and is neither cut nor padded.
     this.hostCommunicationStatus.toString().take(1).padEnd(1, ' ') +
            this.emitterType.toString().take(1).padStart(1, '0') +
            this.authorizationResponseCode.toString().take(2).padEnd(2, ' ') +
            this.byte55Len.toString().take(3).padStart(3, '0') +
            this.issuerScripts.toString().padEnd(0, ' ') +
            this.rufLen.toString().take(3).padStart(3, '0')
}

/**
 * Builds a 611-character CAPK record, most of it the 496-character modulus field.
 */
fun serialize(capk: Capk): String = with(capk) {
    // The modulus is padded on the right with '0' to 496 characters, so a shorter key still fills
    // the whole slot. ruf2 is the only text-like field here that is padded on the left.
    this.registerSize.toString().take(3).padStart(3, '0') +
    this.capkTableId.toString().take(1).padStart(1, '0')+
    this.acquirerId.toString().take(2).padEnd(2, '0') +
    this.recordIndex.toString().take(2).padStart(2,'0') +
    this.rid.toString().take(10).padEnd(10, '0') +
    this.index.toString().take(2).padEnd(2,'0') +
    this.ruf.toString().take(2).padEnd(2,' ') +
    this.exponentLen.toString().take(1).padStart(1, '0')+
    this.exponent.toString().take(6).padEnd(6,'0') +
    this.modulusLen.toString().take(3).padStart(3, '0') +
    this.modulus.toString().take(496).padEnd(496, '0') +
    this.checkSumStatus.toString().take(1).padStart(1, '0') +
    this.checkSum.toString().take(40).padEnd(40,'0') +
    this.ruf2.toString().take(42).padStart(42, '0')
}

/**
 * Builds an 86-character chip-card transaction parameter record.
 */
fun serialize(smartCardTransaction: SmartCardTransaction): String = with(smartCardTransaction) {
    // floorlimitValue and thresholdValue are written in lowercase hexadecimal: a floor limit of
    // 5000 becomes "1388" and then "00001388". Amounts stay decimal, padded to 12 digits.
    this.amount.toString().take(12).padStart(12, '0') +
            this.cashback.toString().take(12).padStart(12, '0') +
            this.blacklist.toString().take(1).padStart(1, '0') +
            this.connection.toString().take(1).padStart(1, '0') +
            this.tefPIN.toString().take(1).padStart(1, '0') +
            this.pinInfo.toString().take(35).padEnd(35,' ') +
            this.riskManagement.toString().take(1).padStart(1, '0') +
            this.floorlimitValue.toString(16).take(8).padStart(8, '0') +
            this.targetPercentage.toString().take(2).padStart(2, '0') +
            this.thresholdValue.toString(16).take(8).padStart(8, '0') +
            this.maxPercentage.toString().take(2).padStart(2, '0') +
            this.acquirerDataLen.toString().take(3).padStart(3, '0')
}

/**
 * Builds a transaction record with 41 fixed characters plus the filter text, which sits between
 * filterSize and contactlessEnabled.
 */
fun serialize(transaction: Transaction): String = with(transaction) {
    // date and time are padded on the right with spaces to 6 characters each, while amount is
    // padded on the left with zeros to 12 digits.
    this.acquirerId.toString().take(2).padEnd(2, '0') +
            this.transactionType.toString().take(2).padEnd(2, '0') +
            this.amount.toString().take(12).padStart(12, '0') +
            this.date.toString().take(6).padEnd(6, ' ') +
            this.time.toString().take(6).padEnd(6, ' ') +
            this.timestamp.toString().take(10).padEnd(10, '0') +
            this.filterSize.toString().take(2).padStart(2, '0') +
            this.filter.toString().padEnd(0, ' ') +
            this.contactlessEnabled.toString().take(1).padStart(1, '0')

}
}
