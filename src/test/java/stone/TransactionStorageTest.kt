/*
 * Runs InternalTransactionDAO against the test application's database: create, read by id and by
 * initiator key, filter, update and listing. The helper builds a credit transaction with chip
 * entry, ELO brand and issuer instalments, so a read can check that these fields come back as
 * written. Two storage rules are pinned: update keeps a stored column when the object's field is
 * null, and a transaction whose isCapture is null is not stored.
 */
package stone

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stone.application.enums.CardBrandEnum
import stone.application.enums.EntryMode
import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.application.xml.enums.InstalmentTypeEnum
import stone.database.transaction.InternalTransactionDAO
import stone.database.transaction.TransactionObject

@RunWith(RobolectricTestRunner::class)
class TransactionStorageTest {

    /**
     * Built from the test's application for each test instance.
     */
    private val dao = InternalTransactionDAO(RuntimeEnvironment.getApplication())

    private fun transaction(itk: String, status: TransactionStatusEnum) = TransactionObject().apply {
        amount = "1050"
        initiatorTransactionKey = itk
        saleAffiliationKey = "sak-1"
        isCapture = true
        appLabel = "CREDITO"
        entryMode = EntryMode.CHIP_N_PIN
        cardBrand = CardBrandEnum.ELO
        typeOfTransaction = TypeOfTransactionEnum.CREDIT
        instalmentType = InstalmentTypeEnum.Issuer
        instalmentTransaction = InstalmentTransactionEnum.THREE_INSTALMENT_WITH_INTEREST
        transactionStatus = status
    }

    @Test
    fun savesReadsUpdatesAndListsTransactions() {
        // create fills idFromBase on the object it was given, and the read below uses that value.
        val approved = transaction("itk-1", TransactionStatusEnum.APPROVED).also { dao.create(it) }
        val pending = transaction("itk-2", TransactionStatusEnum.PENDING).also { dao.create(it) }

        val read = dao.findTransactionWithId(approved.idFromBase)
        assertEquals("itk-1", read.initiatorTransactionKey)
        assertEquals(EntryMode.CHIP_N_PIN, read.entryMode)
        assertEquals(CardBrandEnum.ELO, read.cardBrand)
        // cardBrandName is not set by the helper, and it reads back from the ELO brand.
        assertEquals("ELO", read.cardBrandName)
        assertEquals(InstalmentTransactionEnum.THREE_INSTALMENT_WITH_INTEREST, read.instalmentTransaction)
        assertEquals(InstalmentTypeEnum.Issuer, read.instalmentType)
        assertEquals(true, read.isCapture)

        // The filter takes the status as the enum's ordinal in string form, so PENDING's ordinal
        // selects only itk-2.
        val byStatus = dao.findTransactionByFilter(mapOf("status" to TransactionStatusEnum.PENDING.ordinal.toString()))
        assertEquals(listOf("itk-2"), byStatus.map { it.initiatorTransactionKey })

        pending.transactionStatus = TransactionStatusEnum.CANCELLED
        dao.update(pending)
        assertEquals(TransactionStatusEnum.CANCELLED, dao.findTransactionWithInitiatorTransactionKey("itk-2")!!.transactionStatus)
        // The newest id comes first, and itk-2 was created after itk-1, so getLastTransactionId is
        // itk-2's id.
        assertEquals(listOf("itk-2", "itk-1"), dao.getAllTransactionsOrderByIdDesc().map { it.initiatorTransactionKey })
        assertEquals(pending.idFromBase, dao.getLastTransactionId())
    }

    @Test
    fun updateKeepsStoredValuesOfFieldsLeftNull() {
        val saved = transaction("itk-1", TransactionStatusEnum.PENDING).also { dao.create(it) }
        // Nulling appLabel tests the rule that a null field leaves its stored value in place,
        // while the status change shows the update still happened.
        saved.appLabel = null
        saved.transactionStatus = TransactionStatusEnum.APPROVED
        dao.update(saved)

        val read = dao.findTransactionWithId(saved.idFromBase)
        assertEquals("CREDITO", read.appLabel)
        assertEquals(TransactionStatusEnum.APPROVED, read.transactionStatus)
    }

    @Test
    fun transactionWithoutCaptureFlagIsNotStored() {
        // Only isCapture differs from a storable transaction. The empty-filter query then lists
        // all rows and finds none.
        dao.create(transaction("itk-1", TransactionStatusEnum.PENDING).apply { isCapture = null })

        assertTrue(dao.findTransactionByFilter(emptyMap()).isEmpty())
    }
}
