/*
 * Tests two instance holders built over Koin bean definitions of a small Terminal class. The
 * singleton holder builds its instance once from the first parameters and hands it to the close
 * callback when dropped. The factory holder builds a new instance on every resolve. Each
 * definition's close callback records into closed, and the Koin application is closed after each
 * test.
 */
package app.instance

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Callbacks
import org.koin.core.definition.Kind
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.koinApplication

class InstanceFactoryTest {

    class Terminal(val id: String?)

    private val koin = koinApplication { }.koin
    private val closed = mutableListOf<Terminal?>()

    /**
     * Each definition builds a Terminal from its first parameter, with a null id when there is
     * none, and records whatever its close callback receives.
     */
    private fun definition(kind: Kind) = BeanDefinition(
        scopeQualifier = StringQualifier("_root_"),
        primaryType = Terminal::class,
        definition = { params -> Terminal(params.getOrNull()) },
        kind = kind
    ).apply { callbacks = Callbacks { closed.add(it) } }

    @OptIn(KoinInternalApi::class)
    private fun context(vararg params: Any?) =
        InstanceContext(koin, koin.scopeRegistry.rootScope, if (params.isEmpty()) null else parametersOf(*params))

    @After
    fun closeKoin() = koin.close()

    @Test
    fun singleInstanceIsCreatedOnceAndGivenToCloseWhenDropped() {
        val single = SingleInstance(definition(Kind.Singleton))
        val first = single.resolve(context("T1"))
        assertSame(first, single.resolve(context("T2")))
        assertEquals("T1", first.id)

        single.drop()
        assertEquals(listOf(first), closed)
        // After drop, resolving builds a new instance, this time with no parameters.
        assertNotSame(first, single.resolve(context()))
    }

    @Test
    fun factoryInstanceCreatesOnEachResolveAndClosesNothing() {
        val factory = FactoryInstance(definition(Kind.Factory))
        val first = factory.resolve(context("T1"))
        val second = factory.resolve(context())
        assertNotSame(first, second)
        assertEquals("T1", first.id)
        assertEquals(null, second.id)

        factory.onClose()
        // Closing the factory calls the close callback once with null, not with either instance it
        // built.
        assertEquals(listOf<Terminal?>(null), closed)
    }
}
