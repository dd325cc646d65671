/*
 * Bundles the Koin container, target scope and optional parameters passed to instance factories.
 */
package app.instance

import org.koin.core.Koin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class InstanceContext(
    val koin: Koin,
    val scope: Scope,
    val parameters: ParametersHolder? = null
)
