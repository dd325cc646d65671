/*
 * Checks the fixed-width text that goes to and from the pinpad. An Aid is serialized into one
 * 340-character record, and a small cursor reads the record back to check each field at its
 * offset. Pinpad answer strings are deserialized into PinCryptInfo directly and through the
 * reified generic extension. Bad input is refused with IllegalArgumentException.
 */
package br.com.calnolio.selvetix.bcap

import br.com.calnolio.payment.domain.datamodel.Aid
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo
import br.com.calnolio.payment.domain.enums.AuthMethodEnum
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.selvetix.bcap.compiler.generated.DeserializerUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class SerializerUtilsTest {

    /**
     * Every text value here has exactly the width the record gives its field, so the skipped run
     * of fields in the test lines up with these values in declaration order.
     */
    private val credit = Aid(
        recordIndex = 1, aidLen = 7, aid = "A0000000041010", applicationType = TransTypeEnum.CREDIT.appType,
        appName = "MASTERCARD", defaultApplication = 3, version = "0002", version2 = "0002", version3 = "0002",
        terminalCountry = "076", terminalCurrencyCode = "986", terminalCurrencyExponent = "2",
        merchantId = "123456789012345", mcc = "5999", terminalId = "TERM0001", terminalCapabilities = "E0F0C8",
        additionalTerminalCapabilities = "6000F0A001", terminalType = "22", tacDefault = "FC50ACA000",
        tacDenial = "0000000000", tacOnline = "FC50ACF800", floorLimitInt = 5000, tcc = "R", cltsZeroAm = "1",
        cltsMode = "1", cltsTransactionLimitInt = 10000, cltsFloorLimitInt = 0, cltsCvmLimitInt = 4096,
        cltsMagApplicationVersion = "0001", ctlsSelectionMode = "1", tDol = "9F3704", dDol = "9F3704",
        matchType = "1", reserved = "", authorizationResponseCode = "Y1Z1Y3Z3", ctlsTacDefault = "F45084800C",
        ctlsTacDenial = "0000000000", ctlsTacOnline = "F45084800C", ctlsTerminalCapabilites = "E0F8C8",
        mobileCVM = "1", ctlsAdditionalTerminalCapabilites = "6000F0A001", ctlsMobileTransactionLimit = 500000,
        ctlsIssuerScript = "1"
    )

    /** Reads the fixed-width record back field by field. */
    private class Reader(private val record: String) {
        private var position = 0
        // Returns the next width characters and moves the cursor past them, so calls must follow
        // the record's field order. Reading past the end throws.
        fun next(width: Int) = record.substring(position, position + width).also { position += width }
    }

    @Test
    fun anAidTableRecordIsWrittenAtFixedOffsetsAndReadsBack() {
        val record = credit.bcSerialize()
        assertEquals(340, record.length)

        val reader = Reader(record)
        // The record opens with its own total length as three digits.
        assertEquals("340", reader.next(3))
        assertEquals("1", reader.next(1))
        assertEquals("16", reader.next(2))
        // Numbers are left-padded with zeros to the field width, so recordIndex 1 becomes "01" and
        // aidLen 7 becomes "07".
        assertEquals("01", reader.next(2))
        assertEquals("07", reader.next(2))
        // The AID is left-aligned and right-padded with '0' to 32 characters: 14 digits plus 18
        // zeros.
        assertEquals("A0000000041010" + "0".repeat(18), reader.next(32))
        assertEquals("01", reader.next(2))
        // Text fields are right-padded with spaces: "MASTERCARD" is 10 characters plus 6 spaces,
        // making 16.
        assertEquals("MASTERCARD      ", reader.next(16))
        // Skips 96 characters, the fields from defaultApplication through tacOnline. Each width
        // equals the length of its value above.
        reader.next(2 + 4 + 4 + 4 + 3 + 3 + 1 + 15 + 4 + 8 + 6 + 10 + 2 + 10 + 10 + 10)
        // Integer limits are written as 8 hex digits: floorLimitInt 5000 is 0x1388.
        assertEquals("00001388", reader.next(8))
        // Skips tcc, cltsZeroAm and cltsMode, one character each.
        reader.next(1 + 1 + 1)
        // 10000 is 0x2710, 0 stays all zeros, and 4096 is 0x1000.
        assertEquals("00002710", reader.next(8))
        assertEquals("00000000", reader.next(8))
        assertEquals("00001000", reader.next(8))
        // The string form of the CVM limit stays decimal, even though the record holds it in hex.
        assertEquals("4096", credit.cltsCvmLimit)
    }

    @Test
    fun pinpadAnswersAreReadBackIntoTheirTypes() {
        // The input is a 16-character encrypted PIN followed by a 20-character KSN.
        val pin = DeserializerUtils.deserializePinCryptInfo("0123456789ABCDEF" + "FFFF9876543210E00001")
        assertEquals(PinCryptInfo("0123456789ABCDEF", "FFFF9876543210E00001"), pin)

        // Six leading characters come before the same PIN and KSN.
        val output = "000  1" + "0123456789ABCDEF" + "FFFF9876543210E00001"
        // deserialize is an extension declared inside DeserializerUtils, so the call needs that
        // object in scope through with.
        val smartCard = with(DeserializerUtils) { output.deserialize<PinCryptInfo.SmartCardTransactionOutput>() }
        // The converted result has the same PIN and KSN, null in the third position and ONLINE as
        // the auth method.
        assertEquals(PinCryptInfo(pin.encryptedPin, pin.ksn, null, AuthMethodEnum.ONLINE), smartCard.toPinCryptInfo())
    }

    @Test(expected = IllegalArgumentException::class)
    fun aFieldOutsideItsPatternIsRefused() {
        // The PIN ends in 'Z', which is not a hex digit, so the pattern check throws.
        DeserializerUtils.deserializePinCryptInfo("0123456789ABCDEZ" + "FFFF9876543210E00001")
    }

    @Test(expected = IllegalArgumentException::class)
    fun aTypeWithoutDeserializerIsRefused() {
        // The input is long enough, but CardInfo has no registered deserializer, so the call
        // throws anyway.
        with(DeserializerUtils) { "x".repeat(400).deserialize<CardInfo>() }
    }
}
