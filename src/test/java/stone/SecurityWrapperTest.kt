/*
 * Checks that the string encrypt and decrypt extensions round-trip once SecurityWrapper is
 * initialised with an Application, and that init refuses any other context. Two encryptions of the
 * same text must differ, so an output fixed for equal input fails the first test.
 */
package stone

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stone.encryption.SecurityWrapper
import stone.utils.extensions.decrypt
import stone.utils.extensions.encrypt
import java.security.InvalidParameterException

@RunWith(RobolectricTestRunner::class)
class SecurityWrapperTest {

    @Test
    fun encryptsWithTheMasterKeyAndDecryptsBack() {
        SecurityWrapper.init(RuntimeEnvironment.getApplication())

        val encrypted = "sak-123".encrypt()
        assertNotEquals("sak-123", encrypted)
        assertEquals("sak-123", encrypted.decrypt())
        assertNotEquals(encrypted, "sak-123".encrypt())
    }

    @Test(expected = InvalidParameterException::class)
    fun refusesAContextThatIsNoApplication() {
        // The base context is not the Application object, and the test expects init to throw
        // InvalidParameterException for it.
        SecurityWrapper.init(RuntimeEnvironment.getApplication().baseContext)
    }
}
