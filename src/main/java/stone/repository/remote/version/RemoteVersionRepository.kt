/*
 * Asks a version server which software versions apply to a terminal. checkCurrentVersion builds a
 * request from the device data and posts it as JSON to GetLatestReleases under the shared PDM_URL.
 * It then parses the reply with Gson and maps it to a VersionVerification, and throws
 * NetworkErrorException when the reply is flagged unsuccessful.
 */
package stone.repository.remote.version

import android.accounts.NetworkErrorException
import com.google.gson.Gson
import stone.network.NetworkConnector
import stone.repository.domain.version.VersionVerification
import stone.repository.remote.version.pdm.VersionVerificationRequest
import stone.repository.remote.version.pdm.VersionVerificationResponse
import stone.repository.remote.version.pdm.getBackupVersion
import stone.repository.remote.version.pdm.getNewVersion

class RemoteVersionRepository {
    private val gson = Gson()

    companion object {
        /** The version server's address; a run points it at this machine. */
        @JvmStatic
        var PDM_URL = "null"
    }

    /**
     * Blocks on the network call. PDM_URL is read on every call, so it must be set before calling.
     */
    @Throws(NetworkErrorException::class)
    fun checkCurrentVersion(
        currentVersion: String,
        serialNumber: String,
        stoneCode: String,
        terminalModel: String
    ): VersionVerification {

        val json = VersionVerificationRequest(
            serialNumber = serialNumber,
            stoneCode = stoneCode,
            terminalModel = terminalModel,
            currentVersion = currentVersion
        )

        // The address is PDM_URL plus "/GetLatestReleases", so a trailing slash on PDM_URL gives a
        // double slash.
        val responseNetwork = NetworkConnector.post(
            PDM_URL + "/GetLatestReleases",
            gson.toJson(json),
            NetworkConnector.MediaTypes.JSON
        )

        val response = gson.fromJson(responseNetwork, VersionVerificationResponse::class.java)

        // A reply whose Success is false or missing is reported as a connection error, because the
        // field defaults to false.
        if (response.success) {
            with(response) {
                // The backup version becomes the required one and the new version the recommended
                // one. Absent versions arrive as "" rather than null.
                return VersionVerification(
                    requiredVersion = getBackupVersion(),
                    recommendedVersion = getNewVersion()
                )
            }
        } else {
            throw NetworkErrorException("Connection Error")
        }
    }
}
