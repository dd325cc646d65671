/*
 * Activates and deactivates stone codes through a BaseProvider run. The public activate and
 * deactivate calls record the chosen operation in method and then call super.execute.
 * doInBackground asks the base class first and dispatches through handleActivation only when that
 * returns true. Activation tests the connection and calls ActivationApi once per new
 * nine-character code, blocking on a latch each time. It stages the filled UserModels and saves
 * them all at the end to the session list and the MerchantRepository. Deactivation removes one
 * user or all of them from both stores. Results are reported through the inherited success flag
 * and errorsList, followed by tryCloseDialog.
 */
package stone.providers

import android.app.Activity
import android.content.Context
import android.os.Build
import br.com.calnolio.sdk.android.activation.domain.model.api.ActivationApi
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Result
import br.com.calnolio.sdk.android.commons.exceptions.http.ConnectException
import br.com.calnolio.sdk.android.commons.exceptions.http.ReadException
import java.util.concurrent.CountDownLatch
import stone.application.StoneStart
import stone.application.enums.ErrorsEnum
import stone.database.transaction.InternalTransactionDAO
import stone.exception.ConnectionNotFoundException
import stone.exception.InvalidStoneCodeException
import stone.exception.UserNotActivatedException
import stone.logger.LoggerEventEnum
import stone.logger.StoneLogger
import stone.providers.model.activation.ActivationPinPadInfo
import stone.providers.model.activation.ActivationRequest
import stone.repository.merchant.MerchantRepository
import stone.user.UserModel
import stone.utils.ConnectionValidator
import stone.utils.GlobalInformations
import stone.utils.extensions.fillActivationMerchant

class ActiveApplicationProvider(context: Context): BaseProvider(context) {

    companion object {
        /**
         * Operation codes stored in method: handleActivation maps 1 and 4 to activation, 2 to
         * removing every user and 3 to removing only the code held in stoneCode.
         */
        private const val METHOD_ACTIVATE = 1
        private const val METHOD_ACTIVATE_STONE_POS = 4
        private const val METHOD_DEACTIVATE = 2
        private const val METHOD_DEACTIVATE_ONLY_ONE = 3

        internal val logger = StoneLogger.getLogger("ActiveApplicationProvider")
    }

    /**
     * Codes for the next activation, set by activate(List) after blank entries are dropped, or by
     * the deprecated constructor.
     */
    private var stoneCodesToActivate: List<String>? = null
    private var method = METHOD_ACTIVATE
    /**
     * Read once when the provider is built; activation adds to it and deactivation removes from or
     * clears it.
     */
    private val userModelList = GlobalInformations.sessionApplication.userModelList
    private var stoneCode: String? = null
    /**
     * Staging list filled by callActivate; nothing reaches userModelList or the repository until
     * saveActivationData runs after the whole loop.
     */
    private val userModelListToSave = arrayListOf<UserModel>()
    private val merchantRepository: MerchantRepository = StoneStart.sdkKoinStarter.get().get()

    @Deprecated(message = "")
    constructor(context: Context, stoneCodeList: List<String>) : this(context) {
        this.stoneCodesToActivate = stoneCodeList
    }

    private fun activateStoneCodes() {
        executeStandaloneActivation()
    }

    /**
     * Blocks the calling thread until one API callback fires, then either throws the recorded
     * failure or stages a filled UserModel.
     */
    private fun callActivate(stoneCode: String){
        val userModel = UserModel()

        val request = ActivationRequest(stoneCode, ActivationPinPadInfo(context))
        val api = ActivationApi.get()
        // The activation API is asynchronous; wait for one of its callbacks before going on
        val doneExecution = CountDownLatch(1)
        // Written inside the callbacks and read after await; the latch's countDown/await pair
        // makes that write visible to this thread.
        var activationError: Throwable? = null
        api.activate(
            request,
            { result ->
                logger.trace("activation result: $result")
                if (result is Result.Success) {
                    userModel.fillActivationMerchant(result.merchant)
                } else {
                    // Any result other than Success is treated as Result.Error, and its
                    // additionalInfo becomes the exception message.
                    val error = result as Result.Error
                    errorsList.add(ErrorsEnum.COULD_NOT_ACTIVATE_WITH_ACCEPTOR_CONFIGURATION_UPDATE_DATA_NULL)
                    activationError = UserNotActivatedException(error.additionalInfo)
                }
                doneExecution.countDown()
            },
            { throwable ->
                activationError = if (throwable is ConnectException || throwable is ReadException) {
                    throwable.cause!!
                } else {
                    throwable
                }
                doneExecution.countDown()
            }
        )
        doneExecution.await()
        // Throwing here skips staging, so a failed code adds nothing to userModelListToSave.
        activationError?.let { throw it }

        userModel.userPhone.merchantAndroidVersion = Build.VERSION.RELEASE
        userModel.userPhone.merchantPhoneFactory = Build.MANUFACTURER
        userModel.userPhone.merchantPhoneModel = Build.MODEL
        userModel.merchantPassword = "1234"
        userModel.stoneCode = stoneCode
        userModelListToSave.add(userModel)
        logger.logInfo(LoggerEventEnum.EVENT_ACTIVATE_SUCCESS, stoneCode)
    }

    /**
     * Finds the user whose code equals stoneCode and deletes that user's transactions by
     * saleAffiliationKey. Only then is the user removed from the session list and the repository.
     */
    private fun deactivateStoneCode() {
        try {
            var userModel: UserModel? = null
            for (user in userModelList) {
                if (user.stoneCode == stoneCode) {
                    userModel = user
                    logger.logInfo(LoggerEventEnum.EVENT_ATTEMPT_DEACTIVATE, currentUserModel)
                    InternalTransactionDAO(context).deleteBySak(user.saleAffiliationKey)
                    break
                }
            }
            if (userModel != null) {
                userModelList.remove(userModel)
                merchantRepository.delete(userModel.stoneCode)
                success = true
                logger.logInfo(LoggerEventEnum.EVENT_DEACTIVATE_SUCCESS, currentUserModel)
            } else {
                errorsList.add(ErrorsEnum.INVALID_STONECODE)
                // This exception lands in the catch below, so an unknown code leaves both
                // INVALID_STONECODE and GENERIC_ERROR in errorsList and success unchanged.
                throw InvalidStoneCodeException("Stonecode doesn't exist in the list of activated stonecodes!")
            }
        } catch (e: Exception) {
            errorsList.add(ErrorsEnum.GENERIC_ERROR)
            logger.error(e.message, e)
            logger.logError(LoggerEventEnum.ERROR_DEACTIVATE, LoggerEventEnum.ERROR_DEACTIVATE_INFO, e, errorsList, currentUserModel)
        }
        // Reached on both paths, since the catch does not rethrow.
        tryCloseDialog()
    }

    /**
     * Clears the session list unconditionally, but wipes the repository only while
     * currentUserModel is non-null.
     */
    private fun deactivateStoneCodes() {
        try {
            logger.logInfo(LoggerEventEnum.EVENT_ATTEMPT_DEACTIVATE, currentUserModel)
            userModelList.clear()
            if (currentUserModel != null) {
                merchantRepository.deleteAll()
            }
            success = true
            logger.logInfo(LoggerEventEnum.EVENT_DEACTIVATE_SUCCESS, currentUserModel)
        } catch (e: Exception) {
            logger.error(e.message, e)
            logger.logError(LoggerEventEnum.ERROR_DEACTIVATE, LoggerEventEnum.ERROR_DEACTIVATE_INFO, e, errorsList, currentUserModel)
        }
        tryCloseDialog()
    }

    private fun executeStandaloneActivation() {
        try {
            val connectionValidator = ConnectionValidator(context)
            // A ConnectionNotFoundException here stops the run before any API call and is reported
            // as CONNECTION_NOT_FOUND.
            connectionValidator.testConnection()
            // The set drops repeats, so a list holding the same code twice calls the API once;
            // list order is not kept.
            val lstStoneCodes = HashSet(stoneCodesToActivate)
            for (currentStoneCode in lstStoneCodes) {
                // Already-active codes are skipped silently. A wrong-length code throws and ends
                // the loop, so codes staged earlier in this run are not saved.
                if (!isAlreadyActivated(currentStoneCode) && isValidStoneCode(currentStoneCode)) {
                    logger.logInfo(LoggerEventEnum.EVENT_ATTEMPT_ACTIVATE, currentStoneCode)
                    callActivate(currentStoneCode)
                }
            }
            saveActivationData()
            // Set even when every code was already active and no API call was made.
            success = true
        } catch (e: ConnectionNotFoundException) {
            errorsList.add(ErrorsEnum.CONNECTION_NOT_FOUND)
            logger.error(e.message, e)
            logger.logError(LoggerEventEnum.ERROR_ACTIVATE, LoggerEventEnum.ERROR_ACTIVATE_INFO, e, errorsList, stoneCodesToActivate)
        } catch (e: Exception) {
            errorsList.add(ErrorsEnum.GENERIC_ERROR)
            logger.error(e.message, e)
            logger.logError(LoggerEventEnum.ERROR_ACTIVATE, LoggerEventEnum.ERROR_ACTIVATE_INFO, e, errorsList, stoneCodesToActivate)
        }
        tryCloseDialog()
    }

    private fun handleActivation() {
        // A method value outside the four codes matches no branch and does nothing.
        when (method) {
            METHOD_ACTIVATE -> activateStoneCodes()
            METHOD_ACTIVATE_STONE_POS -> activateStoneCodes()
            METHOD_DEACTIVATE -> deactivateStoneCodes()
            METHOD_DEACTIVATE_ONLY_ONE -> deactivateStoneCode()
        }
    }

    /**
     * Marks failure without any network work; doInBackground calls this only when method holds
     * METHOD_ACTIVATE_STONE_POS.
     */
    private fun handleStonePOSNotExistentOrMisconfigured() {
        errorsList.add(ErrorsEnum.NOT_STONE_POS_OR_POS_MISCONFIGURED)
        logger.error(ErrorsEnum.NOT_STONE_POS_OR_POS_MISCONFIGURED.toString())
        success = false
        tryCloseDialog()
    }

    private fun isAlreadyActivated(currentStoneCode: String): Boolean {
        for (user in userModelList) {
            if (currentStoneCode == user.stoneCode) {
                return true
            }
        }
        return false
    }

    private fun isValidStoneCode(currentStoneCode: String): Boolean {
        // The length must be exactly 9: an 8- or 10-character code both add INVALID_STONECODE and
        // throw, so this never returns false.
        if (currentStoneCode.length != 9) {
            errorsList.add(ErrorsEnum.INVALID_STONECODE)
            throw InvalidStoneCodeException("Your Stone Code exceeded 9 characters.")
        }
        return true
    }

    private fun saveActivationData() {
        logger.trace("saveActivationData()")
        // Staged users join the session list first; if a repository save then throws, the session
        // list already holds all of them.
        userModelList.addAll(userModelListToSave)
        userModelListToSave.forEach {
            merchantRepository.save(it)
        }
        logger.trace("saveActivationData")
    }

    fun activate(stoneCodeList: List<String>) {
        logger.trace("activate(stoneCodeList = {})", stoneCodeList)
        // Blank entries are dropped; the first remaining code goes to setUserModel and the
        // filtered list becomes stoneCodesToActivate.
        val filtered = stoneCodeList.filter{ it.isNotBlank() }
        setUserModel(
                if (filtered.isNotEmpty()) {
                    stoneCodesToActivate = filtered
                    filtered[0]
                } else {
                    success = false
                    errorsList.add(ErrorsEnum.INVALID_STONE_CODE_OR_UNKNOWN)
                    tryCloseDialog()
                    callStoneCallBackIfNeeded()
                    return
                }
        )

        method = METHOD_ACTIVATE
        super.execute()
    }

    override fun callStoneCallBackIfNeeded() {
        val context = context
        // For an Activity context the base callback is posted to its UI thread; otherwise it runs
        // on the current thread.
        if(context is Activity) {
            context.runOnUiThread{
                super.callStoneCallBackIfNeeded()
            }
        }else{
            super.callStoneCallBackIfNeeded()
        }
    }

    fun deactivate() {
        logger.trace("deactivate()")
        method = METHOD_DEACTIVATE
        super.execute()
    }

    override fun doInBackground(vararg params: Any?): Any? {
        logger.trace("doInBackground()")

        // A false result returns the current success flag without running any operation; true runs
        // the chosen operation and returns null.
        val isActivationSuccess = super.doInBackground(*params) as Boolean

        return if (!isActivationSuccess) {
            success
        } else {
            if (method == METHOD_ACTIVATE_STONE_POS) {
                handleStonePOSNotExistentOrMisconfigured()
                logger.trace("doInBackground() = {}", null)
                null
            } else {
                handleActivation()
                logger.trace("doInBackground() = {}", null)
                null
            }
        }
    }

    @Deprecated("")
    override fun execute(){
        // Requires stoneCodesToActivate to be set, as the deprecated constructor does; the !!
        // throws when it is null.
        activate(stoneCodesToActivate!!)
    }

    fun deactivate(stoneCode: String) {
        logger.trace("deactivate(stoneCode = {})", stoneCode)
        // Kept for deactivateStoneCode to look up once the run starts.
        this.stoneCode = stoneCode
        method = METHOD_DEACTIVATE_ONLY_ONE
        super.execute()
    }

    fun activate(stoneCode: String) {
        setUserModel(stoneCode)
        // Wraps the single code in a list, so blank input fails the same way as in activate(List).
        activate(listOf(stoneCode))
    }
}
