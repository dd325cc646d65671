package stone.providers

import android.content.Context
import android.net.ConnectivityManager
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stone.StoneRun
import stone.application.enums.ErrorsEnum
import stone.utils.GlobalInformations

/** Activation and deactivation of merchants on the terminal, from the SDK's start. */
@RunWith(RobolectricTestRunner::class)
class ActiveApplicationProviderTest {

    private fun storedCodes() = GlobalInformations.sessionApplication.userModelList.map { it.stoneCode }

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

        assertEquals(listOf(ErrorsEnum.INVALID_STONECODE, ErrorsEnum.GENERIC_ERROR), provider.listOfErrors)
        assertTrue(Fixtures.STONE_CODE in storedCodes())
    }

    @Test
    fun withoutANetworkNothingIsActivated() {
        val app = StoneRun.start()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        listOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET).forEach { connectivity.setNetworkInfo(it, null) }

        val provider = ActiveApplicationProvider(app)
        assertFalse(StoneRun.run(provider) { activate("123456789") })

        assertEquals(listOf(ErrorsEnum.CONNECTION_NOT_FOUND), provider.listOfErrors)
        assertTrue(SdkRun.server.activation.activated.isEmpty())
        assertFalse("123456789" in storedCodes())
    }
}
