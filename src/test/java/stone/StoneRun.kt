package stone

import android.app.Application
import android.os.Looper
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import java.util.concurrent.CompletableFuture
import org.robolectric.Shadows.shadowOf
import stone.application.StoneStart
import stone.application.interfaces.StoneCallbackInterface
import stone.utils.GlobalInformations
import stone.utils.RequestAsyncTaskAbstract
import stone.utils.keys.StoneKeyType

/**
 * Starts the payment SDK as an app does, with every key the run gives, on the server stand-in; and
 * runs a provider's job, the main looper delivering its end as the app's main thread does.
 */
object StoneRun {
    val keys = mapOf(
        StoneKeyType.HMAC_KEY to "hmac-key", StoneKeyType.HMAC_SALT to "hmac-salt", StoneKeyType.OWL_EMAIL_KEY to "mail-key",
        StoneKeyType.QRCODE_AUTHORIZATION to "qrcode-authorization", StoneKeyType.QRCODE_PROVIDERID to "qrcode-provider"
    )

    /** [stored] runs on the data container before the start, as what the app kept from before. */
    fun start(stored: (Application) -> Unit = {}): Application {
        val app = SdkRun.start("SANDBOX")
        SdkRun.server.activation.clients["hmac-key"] = "hmac-salt"
        stored(app)
        // The merchants of a new process: what the data container holds.
        GlobalInformations.sessionApplication = null
        val booted = CompletableFuture<Boolean>()
        StoneStart.init(app, keys, AcquirerGateway.STONE)
        StoneStart.setSDKStartupListener(object : StoneStart.OnInitializeListener {
            override fun onSuccess() { booted.complete(true) }
            override fun onError() { booted.complete(false) }
        })
        check(loopUntil(booted)) { "the SDK did not start" }
        return app
    }

    /** A start with one merchant activated before, [Fixtures.merchant]. */
    fun startWithAMerchant(): Application =
        start { Fixtures.worker { ApiProvider(it).merchantApi.saveMerchant(Fixtures.merchant()) } }

    /** Whether the provider's job, begun by [start], ended in success, as its callback tells. */
    fun <T : RequestAsyncTaskAbstract> run(provider: T, start: T.() -> Unit = { execute() }): Boolean {
        val done = CompletableFuture<Boolean>()
        provider.setConnectionCallback(object : StoneCallbackInterface {
            override fun onSuccess() { done.complete(true) }
            override fun onError() { done.complete(false) }
        })
        provider.start()
        return loopUntil(done)
    }

    private fun loopUntil(done: CompletableFuture<Boolean>): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (!done.isDone && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return done.getNow(null) ?: error("no answer")
    }
}
