package br.com.calnolio.selvetix.providers

import org.junit.Assert.assertEquals
import br.com.calnolio.pay.core.PAL
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stone.StoneRun
import stone.application.enums.ErrorsEnum
import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.database.transaction.TransactionObject
import stone.utils.GlobalInformations

/** The card payment's checks before any card is read (the card flow itself waits for a working pinpad). */
@RunWith(RobolectricTestRunner::class)
class PosTransactionProviderTest {

    /** PAL keeps the device of the process: this run's device is a new one, whatever ran before. */
    @Before
    fun newDevice() {
        listOf("device", "paymentProvider").forEach { PAL::class.java.getDeclaredField(it).apply { isAccessible = true }.set(PAL, null) }
    }

    @Test
    fun aPaymentOfZeroIsRefusedBeforeAnyCardIsRead() {
        val app = StoneRun.startWithAMerchant()
        val transaction = TransactionObject().apply {
            amount = "0"
            typeOfTransaction = TypeOfTransactionEnum.CREDIT
            instalmentTransaction = InstalmentTransactionEnum.ONE_INSTALMENT
        }
        val provider = PosTransactionProvider(app, transaction, GlobalInformations.sessionApplication.userModelList[0])

        assertFalse(StoneRun.run(provider))

        assertEquals(listOf(ErrorsEnum.TRANS_INVALID_AMOUNT_ERROR, ErrorsEnum.UNKNOWN_ERROR), provider.listOfErrors)
        assertEquals(TransactionStatusEnum.WITH_ERROR, transaction.transactionStatus)
    }
}
