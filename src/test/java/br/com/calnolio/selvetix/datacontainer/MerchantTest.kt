/*
 * Exercises the merchant API through the content provider. Merchants are saved under distinct
 * stone codes, read back with their key decrypted, and deleted singly and in bulk. Sub-merchants
 * are listed under their parent's stone code.
 */
package br.com.calnolio.selvetix.datacontainer

import br.com.calnolio.selvetix.datacontainer.api.merchant.SubMerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MerchantTest {

    /**
     * Taken from a freshly reset database, so each test starts with no merchants.
     */
    private val api = Fixtures.apiProvider().merchantApi

    @Test
    fun savesReadsAndDeletesMerchants() = Fixtures.worker {
        api.saveMerchant(Fixtures.merchant())
        // A second stone code, so the list and the delete below have more than one row.
        api.saveMerchant(Fixtures.merchant("300000001"))

        val merchant = api.getMerchant(Fixtures.STONE_CODE)
        // The key is stored encrypted and comes back in clear.
        assertEquals("SAK-${Fixtures.STONE_CODE}", merchant.sak)
        assertEquals(TaxIdentificationType.CNPJ, merchant.taxIdentificationType)
        assertEquals(Fixtures.address, merchant.address)
        assertEquals(2, api.getAllMerchants().size)

        // Deleting by stone code removes only that merchant. The other one remains, as the next
        // check confirms.
        assertTrue(api.deleteMerchant(Fixtures.STONE_CODE))
        assertEquals(listOf("300000001"), api.getAllMerchants().map { it.stoneCode })
        assertTrue(api.deleteAllMerchants())
        // With no rows left, the bulk delete returns false.
        assertFalse(api.deleteAllMerchants())
    }

    @Test
    fun savesSubMerchantsUnderTheirParent() = Fixtures.worker {
        api.saveMerchant(Fixtures.merchant())
        // The parent's stone code comes first, followed by the registered identifier "SUB-1".
        api.saveSubMerchant(SubMerchantCommand(Fixtures.STONE_CODE, "12345678901", "SUB-1", "5812", Fixtures.address))

        val subMerchants = api.getSubMerchants(Fixtures.STONE_CODE)
        assertEquals(listOf("SUB-1"), subMerchants.map { it.registeredIdentifier })
        // A parent with no sub-merchants gives an empty list, not an error.
        assertTrue(api.getSubMerchants("999").isEmpty())
    }
}
