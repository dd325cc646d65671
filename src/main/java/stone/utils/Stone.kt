package stone.utils

import br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum
import stone.environment.Environment

/**
 * The SDK's version and the environment it runs in.
 */
object Stone {
    private const val SDK_VERSION = "1.64.0"

    @JvmStatic
    var environment = Environment.PRODUCTION
        private set

    /** The app's name as the app sets it; without one, the providers use the application's label. */
    private var appName: String? = null

    @JvmStatic
    fun getSdkVersion(): String = SDK_VERSION

    @JvmStatic
    fun getAppName(): String? = appName

    @JvmStatic
    fun setAppName(name: String) {
        appName = name
    }

    /** The device this runs on, as PAL reports it. */
    @JvmStatic
    fun getSelveTixDevice(): SelveTixDevice = SelveTixDevice(PalHandler)

    /**
     * The environment of the system config's name, which the SDK then runs in.
     */
    @JvmStatic
    fun getEnvironmentFromEnvironmentEnum(environmentEnum: EnvironmentEnum): Environment =
        Environment.valueOf(environmentEnum.name).also { environment = it }
}
