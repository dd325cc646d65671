/*
 * Checks how OrganizationProperties resolves named settings from the test application's own
 * resources. The activation, auth and theme settings resolve to their DEFAULT values, and a JSON
 * resource is loaded by name. A name that exists nowhere surfaces as Resources.NotFoundException.
 */
package br.com.calnolio.selvetix.config

import android.content.res.Resources
import br.com.calnolio.selvetix.config.helper.ActivationConfigEnum
import br.com.calnolio.selvetix.config.helper.AuthConfigEnum
import br.com.calnolio.selvetix.config.helper.OrganizationProperties
import br.com.calnolio.selvetix.config.helper.ThemeConfigEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrganizationPropertiesTest {

    /**
     * Built on the Robolectric application, so lookups go to this app's packaged resources.
     */
    private val properties = OrganizationProperties(RuntimeEnvironment.getApplication())

    @Test
    fun withoutTheConfigAppTheConfigurationIsLookedUpByNameInTheAppsResources() {
        assertEquals(ActivationConfigEnum.DEFAULT, properties.getActivation())
        assertEquals(AuthConfigEnum.DEFAULT, properties.getAuth())
        assertEquals(ThemeConfigEnum.DEFAULT, properties.getThemeConfig())
        // The "emv_tables" resource must be present and its text must start with a JSON object
        // once leading whitespace is trimmed.
        assertTrue(properties.getJsonResource("emv_tables").trimStart().startsWith("{"))
    }

    @Test(expected = Resources.NotFoundException::class)
    fun aNameMissingEverywhereIsNotFound() {
        // No phone number resource exists, so the getter throws instead of returning a default.
        properties.getPhoneNumber()
    }
}
