/*
 * Drives ActiveApplicationProvider through StoneRun against the local acquirer server. It covers
 * activation of a merchant the server knows and of one it doesn't, deactivation of a stored and an
 * unknown stone code, and both ways the connectivity check can fail. Each test reads its outcome
 * from the provider's callback, its listOfErrors, and the merchants kept in the session and the
 * data container. The static ping host is pointed at this machine before each test and set back
 * after it.
 */
package stone.providers

import android.content.Context
import android.net.ConnectivityManager
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stone.StoneRun
import stone.application.enums.ErrorsEnum
import stone.utils.ConnectionValidator
import stone.utils.GlobalInformations

/** Activation and deactivation of merchants on the terminal, from the SDK's start. */
@RunWith(RobolectricTestRunner::class)
class ActiveApplicationProviderTest {

    /**
     * Stone codes of the merchants held in the session's in-memory list, which activation and
     * deactivation change.
     */
    private fun storedCodes() = GlobalInformations.sessionApplication.userModelList.map { it.stoneCode }

    @Before
    fun pingThisMachine() { ConnectionValidator.PING_HOST = "localhost" }

    @After
    fun pingDefault() { ConnectionValidator.PING_HOST = "google.com" }

    @Test
    fun activatesAMerchantTheAcquirerKnows() {
        val app = StoneRun.start()
        // Registers the merchant on the server after the start, so activating this code finds it.
        SdkRun.server.activation.merchants["246813579"] = acquirer.Activation.Merchant().apply {
            sak = "SAK-7"; affiliationKey = "AK-7"; name = "Padaria Sol"; taxId = "12.345.678/0001-90"; mcc = "5812"
            brands = listOf(arrayOf("1", "VISA", "1"))
        }

        // The trailing lambda replaces execute() as the way the job is started.
        assertTrue(StoneRun.run(ActiveApplicationProvider(app)) { activate("246813579") })

        assertTrue("246813579" in storedCodes())
        val stored = Fixtures.worker { ApiProvider(app).merchantApi.getAllMerchants() }.single()
        assertEquals("SAK-7", stored.sak)
        // The server records activations as strings that begin with the code and a slash, so a
        // prefix match finds this one.
        assertTrue(SdkRun.server.activation.activated.any { it.startsWith("246813579/") })
    }

    @Test
    fun anUnknownMerchantIsNotActivated() {
        val app = StoneRun.start()

        val provider = ActiveApplicationProvider(app)
        assertFalse(StoneRun.run(provider) { activate("135792468") })

        // The specific cause comes first and GENERIC_ERROR follows it.
        assertEquals(listOf(ErrorsEnum.COULD_NOT_ACTIVATE_WITH_ACCEPTOR_CONFIGURATION_UPDATE_DATA_NULL, ErrorsEnum.GENERIC_ERROR), provider.listOfErrors)
        assertFalse("135792468" in storedCodes())
    }

    @Test
    fun deactivatesAStoredMerchant() {
        val app = StoneRun.startWithAMerchant()
        assertTrue(Fixtures.STONE_CODE in storedCodes())

        assertTrue(StoneRun.run(ActiveApplicationProvider(app)) { deactivate(Fixtures.STONE_CODE) })

        assertFalse(Fixtures.STONE_CODE in storedCodes())
        assertTrue(Fixtures.worker { ApiProvider(app).merchantApi.getAllMerchants() }.isEmpty())
    }

    @Test
    fun anUnknownMerchantIsNotDeactivated() {
        val app = StoneRun.startWithAMerchant()

        val provider = ActiveApplicationProvider(app)
        assertFalse(StoneRun.run(provider) { deactivate("999999999") })

        // The error names the stone code as invalid, and the stored merchant is left in place.
        assertEquals(listOf(ErrorsEnum.INVALID_STONECODE, ErrorsEnum.GENERIC_ERROR), provider.listOfErrors)
        assertTrue(Fixtures.STONE_CODE in storedCodes())
    }

    @Test
    fun aFailedPingActivatesNothing() {
        val app = StoneRun.start()
        // The host can't be resolved, so the ping fails. The single expected error shows that no
        // acquirer error follows it.
        ConnectionValidator.PING_HOST = "nowhere.invalid"

        val provider = ActiveApplicationProvider(app)
        assertFalse(StoneRun.run(provider) { activate("135792468") })

        assertEquals(listOf(ErrorsEnum.CONNECTION_NOT_FOUND), provider.listOfErrors)
    }

    @Test
    fun withoutANetworkNothingIsActivated() {
        val app = StoneRun.start()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Clearing every network type leaves the connectivity manager reporting no connection.
        listOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET).forEach { connectivity.setNetworkInfo(it, null) }

        val provider = ActiveApplicationProvider(app)
        assertFalse(StoneRun.run(provider) { activate("123456789") })

        assertEquals(listOf(ErrorsEnum.CONNECTION_NOT_FOUND), provider.listOfErrors)
        // No activation for this code reached the server.
        assertTrue(SdkRun.server.activation.activated.none { it.startsWith("123456789/") })
        assertFalse("123456789" in storedCodes())
    }
}
