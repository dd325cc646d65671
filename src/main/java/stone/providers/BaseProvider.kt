/*
 * Base class for providers that run a request as an async task: before the request, doInBackground
 * picks a user model and, if one is found, checks whether the SDK version is still accepted. Cache
 * helper and transaction repository either come from the dependency container (context-only and
 * user-model constructors) or are passed in (the other two constructors). When the version is too
 * old, doInBackground records SDK_VERSION_OUTDATED in the shared errors list and returns false.
 * The client app name, package and version are lateinit and stay unset until setClientAppInfo is
 * called.
 */
package stone.providers

import android.accounts.NetworkErrorException
import android.content.Context
import android.content.pm.PackageManager
import kotlin.jvm.JvmField
import stone.application.StoneStart
import stone.application.enums.ErrorsEnum
import stone.converter.LoggerErrorListConverter
import stone.environment.Environment
import stone.exception.VersionOutdatedException
import stone.logger.StoneLogger
import stone.repository.remote.version.RemoteVersionRepository
import stone.repository.transaction.TransactionRepository
import stone.user.UserModel
import stone.utils.CacheHelper
import stone.utils.GlobalInformations
import stone.utils.RequestAsyncTaskAbstract
import stone.utils.Stone
import stone.utils.VersionHelper

open class BaseProvider : RequestAsyncTaskAbstract {

    /**
     * Handed to every VersionHelper built in isSdkVersionUpdated.
     */
    private val remoteVersionRepository = RemoteVersionRepository()

    /**
     * Filled by the user-model constructor, by setUserModel(stoneCode) or from the session's first
     * user model; while null, the version check is skipped.
     */
    var currentUserModel: UserModel? = null
        private set

    private var cacheHelper: CacheHelper? = null

    @JvmField
    protected var transactionRepository: TransactionRepository? = null

    /**
     * Reading any of these three before setClientAppInfo throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clientAppName: String
    lateinit var clientAppVersionName: String
    lateinit var clientPackageName: String

    constructor(
        context: Context
    ) : super(context) {
        setupDependencies()
    }

    /**
     * Injecting constructors skip setupDependencies, so the given cacheHelper and
     * transactionRepository are the ones used.
     */
    constructor(
        context: Context,
        cacheHelper: CacheHelper,
        transactionRepository: TransactionRepository
    ) : super(context) {
        this.cacheHelper = cacheHelper
        this.transactionRepository = transactionRepository
    }

    constructor(
        context: Context,
        cacheHelper: CacheHelper,
        transactionRepository: TransactionRepository,
        errorsList: List<ErrorsEnum>
    ) : super(context, errorsList) {
        this.cacheHelper = cacheHelper
        this.transactionRepository = transactionRepository
    }

    /**
     * The user model is set after setupDependencies, so the private setUserModel() keeps it and
     * does not take the session's first model.
     */
    constructor(
        context: Context,
        userModel: UserModel
    ) : super(context) {
        setupDependencies()
        currentUserModel = userModel
    }



    /**
     * A null or empty name falls back to the application label from the package manager, or
     * "Unknown" when the label is null.
     */
    private fun handleAppName(appName: String?): String {
        var appName = appName
        if (appName == null || appName.isEmpty()) {
            val ai = context.applicationInfo
            val pm = context.packageManager
            appName = (pm.getApplicationLabel(ai) ?: "Unknown").toString()
        }

        return appName
    }

    private fun hasUserActivated(): Boolean {
        return currentUserModel != null
    }

    /**
     * Neither required nor recommended throws; required but not recommended only logs a warning; a
     * recommended version passes silently. Needs currentUserModel and cacheHelper to be non-null.
     */
    @Throws(NetworkErrorException::class, VersionOutdatedException::class)
    private fun isSdkVersionUpdated() {

        val helper = VersionHelper(
            currentUserModel!!, "null", cacheHelper!!, remoteVersionRepository
        )

        if (!helper.isRequiredVersion && !helper.isRecommendedVersion) {
            val message = helper.outdatedErrorMessage
            throw VersionOutdatedException(message)
        }
        if (helper.isRequiredVersion && !helper.isRecommendedVersion) {
            val message = helper.outdatedWarningMessage
            logger.warn("EVENT_IS_SDK_VERSION_UPDATED", message)
        }
    }

    /**
     * Only fills an empty slot; with a null or empty session list the model stays null and
     * doInBackground skips the version check.
     */
    private fun setUserModel() {
        if (currentUserModel == null) {
            val application =
                GlobalInformations.sessionApplication

            application.userModelList?.let {
                if (it.size > 0) {
                    currentUserModel = it[0]
                }
            }
        }
    }

    private fun setupDependencies() {
        cacheHelper = StoneStart.sdkKoinStarter.get().get<CacheHelper>()
        transactionRepository =
            StoneStart.sdkKoinStarter.get().get<TransactionRepository>()
    }

    /**
     * Returns false only for an outdated version; any other exception is logged and the
     * request-succeeded cache key is saved as false, but the result stays true.
     */
    public override fun doInBackground(vararg params: Any?): Any? {
        logger.info("doInBackground()")

        var result = true
        try {

            setUserModel()
            if (hasUserActivated()) {
                isSdkVersionUpdated()
            }

        } catch (e: VersionOutdatedException) {
            // Added before logging so the logged error list already includes it.
            errorsList.add(ErrorsEnum.SDK_VERSION_OUTDATED)
            logger.error(
                "ERROR_BASE_PROVIDER: " + LoggerErrorListConverter.from(errorsList),
                e
            )
            success = false
            result = false
        } catch (e: Exception) {
            logger.error("ERROR_BASE_PROVIDER", e)
            cacheHelper!!.save(CacheHelper.KEY_REQUEST_SUCCEEDED, false)
        }

        return result
    }

    /**
     * Read again on every access, never cached here.
     */
    val environment: Environment
        get() = Stone.environment

    fun setClientAppInfo(context: Context) {
        logger.info("SetClientAppInfo()")

        //Get app name
        clientAppName = handleAppName(Stone.getAppName())

        //Get app package name
        clientPackageName = context.packageName

        //Get app version name
        try {
            // A null versionName also becomes "Unknown", just like a missing package.
            clientAppVersionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "Unknown"
        } catch (nameException: PackageManager.NameNotFoundException) {
            clientAppVersionName = "Unknown"
        }
    }

    /**
     * Always replaces any existing model with a fresh one that carries only this stoneCode.
     */
    fun setUserModel(stoneCode: String) {
        logger.trace("setUserModel(stoneCode = {})", stoneCode)
        currentUserModel = UserModel()
        currentUserModel!!.stoneCode = stoneCode
    }

    companion object {
        private val logger = StoneLogger.getLogger("BaseProvider")
    }
}
