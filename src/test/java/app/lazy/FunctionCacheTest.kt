/*
 * Checks that fail throws exactly an IllegalStateException with the message "should not be
 * called".
 */
package app.lazy

import org.junit.Assert.assertEquals
import org.junit.Test

class FunctionCacheTest {

    @Test
    fun failThrowsWithItsMessage() {
        val thrown = runCatching { fail() }.exceptionOrNull()
        assertEquals(IllegalStateException::class.java, thrown!!.javaClass)
        assertEquals("should not be called", thrown.message)
    }
}
