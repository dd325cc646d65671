/*
 * Checks the local SDK version against the required and recommended versions, fetching them
 * remotely at most about once a day and from the cache otherwise. The constructor does all the
 * work. On an expired session it queries the repository, then stores the timestamp, success flag
 * and both versions; otherwise it loads them from the cache. The boolean properties compare major,
 * minor and patch numbers, and the messages embed all three versions.
 */
package stone.utils

import android.accounts.NetworkErrorException
import stone.repository.domain.version.VersionVerification
import stone.repository.remote.version.RemoteVersionRepository
import stone.user.UserModel
import stone.utils.CacheHelper.Companion.KEY_RECOMMENDED_VERSION
import stone.utils.CacheHelper.Companion.KEY_REQUEST_SUCCEEDED
import stone.utils.CacheHelper.Companion.KEY_REQUIRED_VERSION
import stone.utils.CacheHelper.Companion.KEY_TIMESTAMP

class VersionHelper @Throws(NetworkErrorException::class) constructor(
    private val userModel: UserModel,
    private val localVersion: String,
    private val cacheHelper: CacheHelperContract,
    private val remoteVersionRepository: RemoteVersionRepository
) {

    /**
     * Windows in seconds, matching timestamps stored as epoch seconds.
     */
    private val DAY_IN_SECONDS = 86400
    private val HALF_DAY_IN_SECONDS = 43200

    private lateinit var requiredVersionValue: String
    private lateinit var recommendedVersionValue: String

    init {
        if (sessionIsExpired()) {
            // A NetworkErrorException here escapes the constructor before any version or success
            // flag is saved.
            getVersionsOnPDM()
            cacheHelper.save(KEY_REQUEST_SUCCEEDED, true)
            cacheHelper.save(KEY_RECOMMENDED_VERSION, recommendedVersion)
            cacheHelper.save(KEY_REQUIRED_VERSION, requiredVersion)
        } else {
            // Missing cache entries read back as empty strings.
            recommendedVersionValue = cacheHelper.readString(KEY_RECOMMENDED_VERSION)
            requiredVersionValue = cacheHelper.readString(KEY_REQUIRED_VERSION)
        }
    }

    @Throws(NetworkErrorException::class)
    private fun getVersionsOnPDM() {
        // The timestamp is saved before the remote call, so a failed call still restarts the
        // expiry window.
        saveRequestTimestamp()

        val stoneCode = userModel.stoneCode

        // Serial number and terminal model are always sent as "Mobile".
        val versionInfo: VersionVerification = remoteVersionRepository.checkCurrentVersion(
            currentVersion = localVersion,
            serialNumber = "Mobile",
            stoneCode = stoneCode,
            terminalModel = "Mobile"
        )
        requiredVersionValue = versionInfo.requiredVersion
        recommendedVersionValue = versionInfo.recommendedVersion
    }

    private fun isVersionUpdated(compareVersion: String): Boolean {
        var isVersionUpdated: Boolean

        val current = versionParse(localVersion)
        val compare = versionParse(compareVersion)

        // Examples with local 2.1.0: against 1.9.9 it is true by major; against 2.0.5 it is true
        // by minor. Local 2.1.2 against 2.1.3 is false. Pre-release text never takes part.
        if (current.major > compare.major) {
            isVersionUpdated = true
        } else if (current.major >= compare.major && current.minor > compare.minor) {
            isVersionUpdated = true
        } else {
            isVersionUpdated =
                current.major >= compare.major && current.minor >= compare.minor && current.patch >= compare.patch
        }

        return isVersionUpdated
    }

    private fun saveRequestTimestamp() {
        val currentTimestamp = (System.currentTimeMillis() / 1000)
        cacheHelper.save(KEY_TIMESTAMP, currentTimestamp)
    }

    /**
     * The cache expires 24 hours after the last request. When no success flag is stored it expires
     * after 12 hours. The day check runs first, so the flag cannot extend past a day.
     */
    private fun sessionIsExpired(): Boolean {
        val timestampOlderRequest: Long = cacheHelper.readLong(KEY_TIMESTAMP)
        val currentTimestamp = (System.currentTimeMillis() / 1000)

        if (currentTimestamp > timestampOlderRequest + DAY_IN_SECONDS)
            return true

        if (cacheHelper.readBoolean(KEY_REQUEST_SUCCEEDED))
            return false

        if (currentTimestamp > timestampOlderRequest + HALF_DAY_IN_SECONDS)
            return true

        return false
    }

    /**
     * For "1.2.3-beta" the part before the first dash gives the numbers and the part after the
     * last dash becomes preRelease. toInt throws NumberFormatException on non-numeric parts.
     */
    private fun versionParse(version: String?): Version {
        val verNumbers = Version()
        val versionNumbers: List<String>

        if (version?.contains("-") == true) {
            versionNumbers = version.split("-").first().split(".")
            verNumbers.preRelease = version.split("-").last()

            verNumbers.major = versionNumbers[0].toInt()
            verNumbers.minor = versionNumbers[1].toInt()
            verNumbers.patch = versionNumbers[2].toInt()
        } else if (version?.contains(".") == true) {
            versionNumbers = version.split(".")

            if (versionNumbers.size >= 3) {
                verNumbers.major = versionNumbers[0].toInt()
                verNumbers.minor = versionNumbers[1].toInt()
                verNumbers.patch = versionNumbers[2].toInt()
            } else if (versionNumbers.size == 2) {
                verNumbers.major = versionNumbers[0].toInt()
                verNumbers.minor = versionNumbers[1].toInt()
            } else if (versionNumbers.size == 1) {
                verNumbers.major = versionNumbers[0].toInt()
            }
        } else {
            // Text with no dot or dash becomes the major number, or 0 when it is not an integer.
            verNumbers.major = version?.toIntOrNull() ?: 0
        }

        return verNumbers
    }

    val outdatedErrorMessage: String
        get() = "Your SDK version is below the minimum required, update to the newest available.\n" +
                "Your version: $localVersion\nRequired : $requiredVersion\nRecommended : $recommendedVersion"

    val outdatedWarningMessage: String
        get() = "Your SDK is outdated, there is a new version available.\n" +
                "Your version: $localVersion\nRequired : $requiredVersion\nRecommended : $recommendedVersion"

    val recommendedVersion: String
        get() = recommendedVersionValue

    val requiredVersion: String
        get() = requiredVersionValue

    /**
     * True when the local version is at or above the recommended one.
     */
    val isRecommendedVersion: Boolean
        get() = isVersionUpdated(recommendedVersion)

    val isRequiredVersion: Boolean
        get() = isVersionUpdated(requiredVersion)

    /**
     * Parsed version parts, defaulting to 0. preRelease is stored but never compared.
     */
    class Version {
        var major = 0
        var minor = 0
        var patch = 0
        var preRelease: String? = null
    }
}
