/*
 * Implements the installer API on top of the device's UTMS service by turning its callback-based
 * install and uninstall calls into blocking calls that return an integer. Each public method
 * builds a Bundle holding either a file path or a one-item package-name list. It passes that
 * Bundle through syncFun, which waits on a latch until the listener fires. A result of 0 means
 * success or no callback within the wait; any other value is the code parsed from the error. The
 * service is fetched lazily from the device helper, using the context held in the properties map.
 */
package br.com.calnolio.selvetix.hal.landi.installer

import android.content.Context
import android.os.Bundle

import br.com.calnolio.selvetix.hal.api.installer.Installer
import br.com.calnolio.selvetix.hal.landi.helper.DeviceHelperComponent

import com.brirara.apiservice.aidl.tms.OnResultListener
import com.brirara.apiservice.aidl.tms.UTMS

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import org.slf4j.LoggerFactory

internal class LandiInstaller constructor(properties: Map<String, Any>): Installer(properties), DeviceHelperComponent {

    companion object {
        private const val FILE_PATH_KEY = "filePath"
        private const val PACKAGE_NAMES_KEY = "packageNames"
        private const val CA_EXTENSION = "pkg"
        private const val TIMES_TO_WAIT_IN_MINUTES = 30L
        internal val logger = LoggerFactory.getLogger("InstallationAPI")
    }

    private val tms: UTMS by lazy { deviceHelperProvider.get(context, UTMS::class) }

    /**
     * Blocks the calling thread for up to 30 minutes. The await result is ignored, so a timeout
     * returns 0 just as success does. returnedErrorCode is written by the callback, which may run
     * on another thread, and is read after the latch releases.
     */
    private fun syncFun(execute: (Bundle, OnResultListener) -> Unit, param: Bundle): Int {
        return with(CountDownLatch(1)) {
            val onSuccess = { this.countDown() }
            var returnedErrorCode = 0
            val onError = { code: Int, error: String ->
                logger.debug("onError(code = {}, error = {})", code, error)
                returnedErrorCode = code
                this.countDown()
            }
            val installationOnResultListener = InstallationOnResultListener(onSuccess, onError)
            execute.invoke(param, installationOnResultListener)
            this.await(TIMES_TO_WAIT_IN_MINUTES, TimeUnit.MINUTES)
            returnedErrorCode
        }
    }

    override fun install(path: String): Int {
        logger.trace("install(path = {})", path)
        val bundle = Bundle()
        bundle.putString(FILE_PATH_KEY, path)

        val installResult = syncFun({ param, listener ->

            tms.install(param, listener)
        }, bundle)

        logger.trace("install = $installResult")

        return installResult
    }

    override fun installSystemCertificationAuthority(filePath: String, fileName:String): Int {
        logger.trace("installSystemCertificationAuthority(filePath = {}, fileName = {})", filePath, fileName)
        val bundle = Bundle()
        // Builds path/name.pkg; for example, "/sdcard/ca" and "root" give "/sdcard/ca/root.pkg".
        bundle.putString(FILE_PATH_KEY, "${filePath}/${fileName}.${CA_EXTENSION}")

        val installResult = syncFun({ param, listener ->

            tms.install(param, listener)
        }, bundle)

        logger.trace("installSystemCertificationAuthority= $installResult")

        return installResult
    }

    override fun removeSystemCertificationAuthority(filePath: String, fileName: String): Int {
        logger.trace("removeSystemCertificationAuthority(filePath = {}, fileName = {})", filePath, fileName)
        val bundle = Bundle()
        bundle.putString(FILE_PATH_KEY, "${filePath}/${fileName}.${CA_EXTENSION}")

        val installResult = syncFun({ param, listener ->

            tms.install(param, listener)
        }, bundle)

        logger.trace("removeSystemCertificationAuthority= $installResult")

        return installResult
    }

    override fun uninstallApk(packageName: String): Int {
        logger.trace("uninstallApk(packageName = {})", packageName)
        val bundle = Bundle()
        // The name is sent as a one-item string list under packageNames.
        bundle.putStringArrayList(PACKAGE_NAMES_KEY, arrayListOf(packageName))

        val installResult = syncFun({ param, listener ->

            tms.uninstall(param, listener)
        }, bundle)

        logger.trace("uninstallApk = $installResult")
        return installResult
    }

    override val context: Context
        get() = properties["KEY_CONTEXT"] as Context
}
