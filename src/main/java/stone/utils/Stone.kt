package stone.utils

import stone.environment.Environment

/**
 * The SDK's version and the environment it runs in.
 */
object Stone {
    private const val SDK_VERSION = "1.64.0"

    @JvmStatic
    var environment = Environment.PRODUCTION
        private set

    @JvmStatic
    fun getSdkVersion(): String = SDK_VERSION
}
