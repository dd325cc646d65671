/*
 * Tests how the Stone mappings turn raw values into SDK types: instalment plans from who pays the
 * interest and a count, result-code pairs into ErrorsEnum, and a transaction's entry mode and card
 * data into a card verification. verification() builds a TransactionObject with only the fields a
 * case sets, the rest left null, and asks the factory for its verification.
 */
package stone

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stone.application.enums.EntryMode
import stone.application.enums.ErrorsEnum
import stone.application.enums.InstalmentTransactionEnum
import stone.database.transaction.TransactionObject
import stone.utils.card.CardVerificationFactory
import stone.utils.datacontainermapper.parseToSdkInstalmentTransaction
import stone.utils.pal.PalTransactionParser

class CodeMappingTest {

    @Test
    fun instalmentsCarryCountAndInterestByWhoFinancesThem() {
        // An issuer-financed plan carries interest, so 3 maps to the three-instalment plan with
        // interest and reports count 3.
        val issuer = parseToSdkInstalmentTransaction("ISSUER", 3)
        assertEquals(InstalmentTransactionEnum.THREE_INSTALMENT_WITH_INTEREST, issuer)
        assertEquals(3, issuer.count)
        assertTrue(issuer.interest)

        // A merchant-financed plan has no interest.
        val merchant = parseToSdkInstalmentTransaction("MERCHANT", 15)
        assertEquals(InstalmentTransactionEnum.FIFTEEN_INSTALMENT_NO_INTEREST, merchant)
        assertFalse(merchant.interest)

        // "NONE" gives a single instalment whatever the count, and a count of 0 does as well.
        assertEquals(InstalmentTransactionEnum.ONE_INSTALMENT, parseToSdkInstalmentTransaction("NONE", 5))
        assertEquals(InstalmentTransactionEnum.ONE_INSTALMENT, parseToSdkInstalmentTransaction("ISSUER", 0))
    }

    @Test(expected = IllegalStateException::class)
    fun instalmentCountBeyondEighteenIsRefused() {
        // Eighteen is the highest count; 19 must throw IllegalStateException.
        parseToSdkInstalmentTransaction("ISSUER", 19)
    }

    @Test
    fun resultCodesMapToErrorsWithUnknownCodesAsInternalError() {
        // The first code picks a group and the second a case within it.
        assertEquals(ErrorsEnum.CARD_READ_TIMEOUT_ERROR, PalTransactionParser.parsePalResultCodeToErrorsEnum(-4, -41))
        assertEquals(ErrorsEnum.PRINTER_OUT_OF_PAPER_ERROR, PalTransactionParser.parsePalResultCodeToErrorsEnum(-5, -53))
        // A second code unknown in group -3 falls back to that group's EMV generic error.
        assertEquals(ErrorsEnum.EMV_GENERIC_ERROR, PalTransactionParser.parsePalResultCodeToErrorsEnum(-3, -99))
        // A first code with no group gives INTERNAL_ERROR even though -41 is known under -4.
        assertEquals(ErrorsEnum.INTERNAL_ERROR, PalTransactionParser.parsePalResultCodeToErrorsEnum(-9, -41))
    }

    /**
     * Fields not named in a call stay null, so each case sets only what it needs.
     */
    private fun verification(mode: EntryMode, cvm: String? = null, serviceCode: String? = null, cvv: String? = null) =
        CardVerificationFactory.getCardVerificationInstance(TransactionObject().apply {
            entryMode = mode
            this.cvm = cvm
            this.serviceCode = serviceCode
            this.cvv = cvv
        })

    @Test
    fun cardholderVerificationFollowsEntryModeAndCvm() {
        // For chip and contactless reads the CVM decides: "5E0000" asks for a signature and
        // "420300" counts as approved with PIN.
        assertTrue(verification(EntryMode.CHIP_N_PIN, cvm = "5E0000").isSignatureNeeded())
        assertTrue(verification(EntryMode.CONTACTLESS, cvm = "420300").wasApprovedWithPin())
        val unknownCvm = verification(EntryMode.CHIP_N_PIN, cvm = "3F0000")
        // An unrecognised CVM asks for neither signature nor PIN.
        assertFalse(unknownCvm.isSignatureNeeded() || unknownCvm.wasApprovedWithPin())

        // Stripe reads are judged by the service code instead; "206" counts as approved with PIN.
        assertTrue(verification(EntryMode.MAGNETIC_STRIPE, serviceCode = "206").wasApprovedWithPin())
        assertTrue(verification(EntryMode.CONTACTLESS_MAG, serviceCode = "221").isSignatureNeeded())
        // Code "221" asks for a signature unless a CVV is given, in which case none is needed.
        assertFalse(verification(EntryMode.MAGNETIC_STRIPE, serviceCode = "221", cvv = "123").isSignatureNeeded())
        // A QR code read with no card data needs no signature.
        assertFalse(verification(EntryMode.QRCODE).isSignatureNeeded())
    }

    @Test(expected = Exception::class)
    fun unknownEntryModeHasNoVerification() {
        // UNKNOWN has no verification, so the factory must throw.
        verification(EntryMode.UNKNOWN)
    }
}
