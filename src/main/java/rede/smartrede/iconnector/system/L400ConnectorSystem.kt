/*
 * Exposes device identifiers and camera launching on top of a device provider library, whose
 * settings and network objects are created on a background thread started from the constructor.
 * Every public member runs through tryToRunCommand, which returns the SDK state to idle after each
 * call and logs and rethrows failures. The identifier getters block on the latch until that
 * initialization has finished.
 */
package rede.smartrede.iconnector.system

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import br.com.mibeza.api.network.Network
import br.com.mibeza.api.settings.Settings
import br.com.mibeza.lib.provider.PositivoDeviceProvider
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import rede.smartrede.commons.callback.ICameraCallback
import rede.smartrede.commons.contract.IConnectorSystem
import rede.smartrede.commons.state.RedeSdkState

internal const val FIRST_POSITION = 0
internal const val SLOT = 1
@VisibleForTesting
const val startFragment = "startFragment"
class L400ConnectorSystem(
    private val context: Context,
    private val sdkState: RedeSdkState
) : IConnectorSystem {
    private val tag = this::class.java.simpleName
    // Released once the device libraries have been initialized on the work thread
    @VisibleForTesting
    internal var initLibsLatch = CountDownLatch(1)
    @VisibleForTesting
    internal lateinit var settings: Settings
    @VisibleForTesting
    internal lateinit var network: Network

    override fun openCamera(
        appCompatActivity: AppCompatActivity,
        cameraCallback: ICameraCallback,
    ) {
        tryToRunCommand {

            val fragmentManager = appCompatActivity.supportFragmentManager.beginTransaction()

            fragmentManager.add(
                getCameraFragment(cameraCallback), startFragment
            )

            fragmentManager.commit()
            // The transaction becomes the command result; openCamera discards it.
            fragmentManager
        }
    }

    override val IMEI: String get() = tryToRunCommand {
        initLibsLatch.await()

        // Takes the entry at index SLOT (1), the second one, and yields "" if the list is null or
        // has fewer than two entries.
        network.imeiNumber?.getOrNull(SLOT) ?: ""
    }

    override val serialNumber: String get() = tryToRunCommand {
        initLibsLatch.await()

        settings.serialNumberDevice() ?: ""
    }

    override val simCardSerialNumber: String get() = tryToRunCommand {
        initLibsLatch.await()

        // Takes the first ICCID entry, or "" when none is present.
        network.iccid?.getOrNull(FIRST_POSITION) ?: ""
    }

    @VisibleForTesting
    internal fun getCameraFragment(cameraCallback: ICameraCallback): CameraFragment {
        return CameraFragment(cameraCallback)
    }

    @VisibleForTesting
    internal fun <T> tryToRunCommand(command: () -> T): T {
        return try {
            // runBlocking blocks the calling thread until the command finishes; setIdle runs on
            // both the success and failure paths.
            val response = runBlocking { sdkState.tryIdleToBusy { command() } }
            sdkState.setIdle()
            response
        } catch (tr: Throwable) {
            Log.e(tag, tr.message ?: "", tr)
            sdkState.setIdle()
            throw tr
        }
    }

    init {
        // Initialization starts at construction, so the latch is already counting before any
        // getter is called.
        initLibrary()
    }

    @VisibleForTesting
    internal fun initLibrary() {
        postToWorkThread {
            try {
                val provider = getDeviceProvider()
                settings = provider.getSettings(context)
                network = provider.getNetwork(context)
            } catch (e: Exception) {
                Log.e(tag, e.message ?: "", e)
            }
            // Counted down even when initialization threw, so getters never wait forever; the
            // lateinit fields then stay unset, and reading them throws inside tryToRunCommand.
            initLibsLatch.countDown()
        }
    }

    @VisibleForTesting
    internal fun getDeviceProvider(): PositivoDeviceProvider = PositivoDeviceProvider()

    @VisibleForTesting
    internal fun postToWorkThread(function: () -> Unit) {
        // Each call starts a new thread; initLibrary runs once per constructed instance.
        Thread(function).start()
    }

}
