package br.com.calnolio.selvetix.datacontainer

import android.graphics.Bitmap
import android.graphics.Color
import br.com.calnolio.selvetix.datacontainer.Fixtures.date
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformation
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum
import br.com.calnolio.selvetix.datacontainer.api.system.config.model.EnvironmentEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.FileNotFoundException

/** Error information, receipt images and the system config. */
@RunWith(RobolectricTestRunner::class)
class SystemTest {

    private val apiProvider = Fixtures.apiProvider()

    @Test
    fun keepsErrorInformationNewestFirst() = Fixtures.worker {
        val api = apiProvider.errorInformationApi
        apiProvider.merchantApi.saveMerchant(Fixtures.merchant())
        (1..3).forEach {
            val id = apiProvider.transactionApi.saveTransaction(Fixtures.transaction("e-$it", date("2024-05-0$it 10:00:00")))
            // Each record carries the date of its own transaction, one per day, so a date filter
            // picks records by day.
            api.saveErrorInformation(ErrorInformation("E$it", id, "falha $it", date("2024-05-0$it 10:00:00")))
        }

        // Null bounds apply no date filter, and the list comes back newest first.
        assertEquals(listOf("E3", "E2", "E1"), api.getErrorInformation(null, null).map { it.code })
        assertEquals(listOf("E2"), api.getErrorInformation(date("2024-05-02 00:00:00"), date("2024-05-02 23:00:00")).map { it.code })
        // The third argument caps the count, and with the newest first a cap of 1 keeps only E3.
        assertEquals(listOf("E3"), api.getErrorInformation(null, null, 1).map { it.code })
    }

    @Test
    fun storesReceiptImagesAsFiles() = Fixtures.worker {
        val api = apiProvider.receiptApi
        // A 4 by 2 bitmap filled with blue, so width, height and one pixel can be checked after
        // saving and reading it back.
        val image = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        assertTrue(api.save(ReceiptTypeEnum.PAYMENT_CLIENT, image, "41"))
        assertTrue(api.save(ReceiptTypeEnum.CANCEL_MERCHANT, image, "42"))

        val read = api.get(ReceiptTypeEnum.PAYMENT_CLIENT, "41")
        assertEquals(4, read.width)
        assertEquals(Color.BLUE, read.getPixel(1, 1))
        // Read without an id, the CANCEL_MERCHANT image still comes back with height 2; the only
        // image of that type was saved under 42.
        assertEquals(2, api.get(ReceiptTypeEnum.CANCEL_MERCHANT).height)
        // Availability is the set of types that have a saved image, and it is empty after
        // deleteAll.
        assertEquals(setOf(ReceiptTypeEnum.PAYMENT_CLIENT, ReceiptTypeEnum.CANCEL_MERCHANT), api.getReceiptAvailability())
        assertTrue(api.deleteAll())
        assertEquals(emptySet<ReceiptTypeEnum>(), api.getReceiptAvailability())
    }

    @Test(expected = FileNotFoundException::class)
    fun aMissingReceiptIsNotFound() = Fixtures.worker {
        apiProvider.receiptApi.get(ReceiptTypeEnum.PAYMENT_MERCHANT, "7")
        // Ending with Unit keeps the test's return type Unit, as JUnit requires of a test method.
        // The test passes only if the get above throws FileNotFoundException for a type and id
        // that were never saved.
        Unit
    }

    @Test
    fun checksAndChangesTheAdminPassword() = Fixtures.worker {
        val api = apiProvider.systemConfigApi
        assertTrue(api.setAdminPassword("9876"))
        assertTrue(api.validateAdminPassword("9876"))
        assertFalse(api.validateAdminPassword("9875"))
        // Only the hash is kept.
        assertEquals(64, apiProvider.dataContainerApi.query("system_config/", selectionArgs = arrayOf("ADM_PASSWORD")) {
            getString(0)
        }.single().length)
    }

    @Test
    fun setsTheEnvironmentThroughTheGenericUpdate() = Fixtures.worker {
        // PRODUCTION is what getEnvironment reads before any update.
        assertEquals(EnvironmentEnum.PRODUCTION, apiProvider.systemConfigApi.getEnvironment())

        // Writes the enum's name into system_config_value of the ENVIRONMENT row. The call returns
        // the count of rows it changed, 1 here, and getEnvironment then reads SANDBOX.
        val updated = apiProvider.dataContainerApi.update(
            "system_config/", mapOf("system_config_value" to EnvironmentEnum.SANDBOX.name), selectionArgs = arrayOf("ENVIRONMENT")
        )
        assertEquals(1, updated)
        assertEquals(EnvironmentEnum.SANDBOX, apiProvider.systemConfigApi.getEnvironment())
    }
}
