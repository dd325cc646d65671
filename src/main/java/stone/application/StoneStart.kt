/*
 * Starts the SDK and reports who is logged in: init starts dependency injection, builds security
 * keys from the caller's map or KeyUtil defaults, configures SdkConfiguration, then runs the
 * Bootloader with a success handler and an error handler. init blocks the calling thread through
 * runBlocking and returns the session's user models, or null when there are none. The boot
 * handlers update SDKInitialized and fire, then clear, the one-shot callbacks that
 * setSDKStartupListener stores.
 */
package stone.application

import android.content.Context
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.sdk.android.commons.config.domain.model.SecurityKeys
import br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import stone.application.bootloader.Bootloader
import stone.converter.LoggerUserModelConverter
import stone.di.SdkKoinStarter
import stone.di.StoneKoinContext
import stone.environment.Environment
import stone.logger.StoneLogger
import stone.user.UserModel
import stone.utils.GlobalInformations
import stone.utils.Stone
import stone.utils.extensions.performsAvoidingExceptions
import stone.utils.keys.KeyUtil
import stone.utils.keys.StoneKeyType

object StoneStart {

    /**
     * Must be started before get() is used, which is why init calls configureDependencyInjection
     * before anything else.
     */
    internal var sdkKoinStarter: StoneKoinContext = SdkKoinStarter()
    /**
     * Set to true only by handleSDKBootAsComplete and to false only by handleSDKBootWithError;
     * setSDKStartupListener reads it to decide whether to notify at once.
     */
    var SDKInitialized = false
        set(value) {
            field = value
        }
        get() = field

    private val logger: StoneLogger by lazy {
        StoneLogger.getLogger(StoneStart::class.java.simpleName)
    }

    /**
     * Hold at most one listener at a time: a second setSDKStartupListener call before boot ends
     * replaces the first.
     */
    private var onBootSuccessCallback: (() -> Unit)? = null
    private var onBootErrorCallback: (() -> Unit)? = null

    @JvmOverloads
    @JvmStatic
    fun init(
        context: Context,
        stoneKeys: Map<StoneKeyType, String>? = null,
        acquirerGateway: AcquirerGateway = AcquirerGateway.STONE,
    ): List<UserModel>? = runBlocking {

        configureDependencyInjection(context)
        async(Dispatchers.Default) {
            // Each key is looked up separately, so a map holding only HMAC_KEY still takes the
            // other four from KeyUtil. Only the HMAC key and salt fallbacks depend on the
            // environment: production uses getClientKey/getSalt, anything else uses the Debug
            // variants.
            if (Stone.getEnvironmentFromEnvironmentEnum(getEnvironmentEnum(context)) == Environment.PRODUCTION) {
                val keyClient = stoneKeys?.get(StoneKeyType.HMAC_KEY) ?: KeyUtil.getClientKey()
                val hmacSalt = stoneKeys?.get(StoneKeyType.HMAC_SALT) ?: KeyUtil.getSalt()
                val owlEmailKey =
                    stoneKeys?.get(StoneKeyType.OWL_EMAIL_KEY) ?: KeyUtil.getOwlEmailKey()
                val qrCodeAuthorization = stoneKeys?.get(StoneKeyType.QRCODE_AUTHORIZATION)
                    ?: KeyUtil.getQRCodeAuthorization()
                val qrCodeProviderId =
                    stoneKeys?.get(StoneKeyType.QRCODE_PROVIDERID) ?: KeyUtil.getQRCodeProviderId()
                SdkConfiguration.init(
                    context = context,
                    SecurityKeys(
                        hmacClientKey = keyClient,
                        hmacClientSalt = hmacSalt,
                        owlEmailKey = owlEmailKey,
                        qrcodeAuthorization = qrCodeAuthorization,
                        qrcodeProviderId = qrCodeProviderId
                    ),
                    gateway = acquirerGateway
                )
            } else {
                val keyClient =
                    stoneKeys?.get(StoneKeyType.HMAC_KEY) ?: KeyUtil.getClientKeyDebug()
                val hmacSalt = stoneKeys?.get(StoneKeyType.HMAC_SALT) ?: KeyUtil.getSaltDebug()
                val owlEmailKey =
                    stoneKeys?.get(StoneKeyType.OWL_EMAIL_KEY) ?: KeyUtil.getOwlEmailKey()
                val qrCodeAuthorization = stoneKeys?.get(StoneKeyType.QRCODE_AUTHORIZATION)
                    ?: KeyUtil.getQRCodeAuthorization()
                val qrCodeProviderId =
                    stoneKeys?.get(StoneKeyType.QRCODE_PROVIDERID) ?: KeyUtil.getQRCodeProviderId()
                SdkConfiguration.init(
                    context = context,
                    SecurityKeys(
                        hmacClientKey = keyClient,
                        hmacClientSalt = hmacSalt,
                        owlEmailKey = owlEmailKey,
                        qrcodeAuthorization = qrCodeAuthorization,
                        qrcodeProviderId = qrCodeProviderId
                    ),
                    gateway = acquirerGateway
                )
            }
        }.await()
        this@StoneStart.logger.info("EVENT_INITIALIZE_MOBILE_SDK")
        this@StoneStart.logger.debug("STONE SDK: v{}", Stone.getSdkVersion())
        // handleSDKBootWithError is given both to execute and as the fallback here, so an
        // exception thrown while fetching or running the Bootloader also ends up clearing
        // SDKInitialized.
        performsAvoidingExceptions(this@StoneStart.logger, {
            sdkKoinStarter.get().get<Bootloader>().execute(
                this@StoneStart::handleSDKBootAsComplete,
                this@StoneStart::handleSDKBootWithError
            )
        }, this@StoneStart::handleSDKBootWithError)
        // A null sessionApplication yields a null list.
        val listUserModel: List<UserModel>? = GlobalInformations.sessionApplication?.getUserModelList()
        // Logged even when the list is null or empty.
        sendInitializedSuccessfullyEvent(listUserModel)
        // An empty list is turned into null, so callers only need to handle null for "no users".
        if (userModelNullOrEmpty(listUserModel)) {
            logger.trace("init() = {}", null)
            return@runBlocking null
        }
        logger.trace("init() = {}", listUserModel)
        return@runBlocking listUserModel
    }

    private fun configureDependencyInjection(context: Context) {
        sdkKoinStarter.start(context.applicationContext)
    }

    private fun sendInitializedSuccessfullyEvent(listUserModel: List<UserModel>?) {
        val params: Map<String, String> = LoggerUserModelConverter.from(listUserModel)
        logger.info(params.toString())
    }

    private fun userModelNullOrEmpty(listUserModel: List<UserModel>?): Boolean {
        return listUserModel == null || listUserModel.isEmpty()
    }

    private fun getEnvironmentEnum(context: Context): EnvironmentEnum {
        val api = ApiProvider(context).systemConfigApi
        // The value is mapped by enum name, so valueOf throws IllegalArgumentException if the API
        // returns a name that EnvironmentEnum lacks.
        return EnvironmentEnum.valueOf(api.getEnvironment().name)
    }

    private fun handleSDKBootAsComplete() {
        SDKInitialized = true
        onBootSuccessCallback?.invoke()
        // Clearing after invoking means a stored listener is called at most once.
        onBootSuccessCallback = null
    }

    private fun handleSDKBootWithError(throwable: Throwable) {
        SDKInitialized = false
        onBootErrorCallback?.invoke()
        onBootErrorCallback = null
        // The message may be null; the throwable itself is still passed to the logger.
        logger.error(throwable.message, throwable)
    }

    interface OnInitializeListener {
        fun onSuccess()

        fun onError()
    }

    fun setSDKStartupListener(listener: OnInitializeListener) {
        // When boot already succeeded, the listener is called synchronously and nothing is stored.
        // Otherwise, even after an earlier failed boot, both callbacks are stored and wait for the
        // next call to a boot handler, so onError is never called immediately.
        if (SDKInitialized) listener.onSuccess()
        else {
            onBootSuccessCallback = {
                listener.onSuccess()
            }
            onBootErrorCallback = {
                listener.onError()
            }
        }
    }
}
