package rede.smartrede.sdk

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting

/**
 * A façade class to the operations regarding the Rede's Authentication
 * Service.
 *
 *
 * The recommended way of getting an instance is using
 * [the `getInstance`
 * method][.getInstance]:
 *
 * <pre class="prettyprint">
 * final RedeAuthentication redeAuthentication = RedeAuthentication.Companion.getInstance(context);</pre>
 *
 *
 * Calls to [.intentForAuthenticationBuilder] return a
 * [AuthenticatorIntentBuilder] object for the given authentication type,
 * description and amount.
 *
 *
 * The request and the response stored inside an Intent can be read with
 * [.getAuthenticationRequestFromIntent] and
 * [.getAuthenticationResponseFromIntent]. Both return `null` when
 * the Intent holds no such object.
 *
 *
 * @see .intentForAuthenticationBuilder
 *
 * @see AuthenticatorIntentBuilder
 *
 * @see .getAuthenticationRequestFromIntent
 *
 * @see .getAuthenticationResponseFromIntent
 */
class RedeAuthentication private constructor(context: Context) {
    /**
     * Read once at construction and reused by every builder this instance creates; either may be
     * null.
     */
    private val appName: String?
    private val appVersion: String?

    init {
        // Always the application context, because getInstance passes applicationContext.
        appName = getAppName(context)
        appVersion = getAppVersion(context)
    }

    @VisibleForTesting
    fun getAppName(context: Context): String? {
        // Any failure reading applicationInfo is logged and treated as absent, so construction
        // does not fail here.
        val appNameFromApplicationInfo: String? = try {
            getAppNameFromApplicationInfo(context)
        } catch (ex: Exception) {
            Log.e(TAG, "Unable to retrieve application name from context", ex)
            null
        }

        // A null or empty name falls back to the application context's package name.
        return if (appNameFromApplicationInfo == null || appNameFromApplicationInfo.isEmpty()) context.applicationContext.packageName else appNameFromApplicationInfo
    }

    @VisibleForTesting
    fun getAppNameFromApplicationInfo(context: Context): String {
        return context.applicationInfo.packageName
    }

    @VisibleForTesting
    fun getAppVersion(context: Context): String? {
        return try {
            // Flags 0 asks for no extra package details. Any lookup failure, including an unknown
            // package, leaves the version null.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (ex: Exception) {
            Log.e(TAG, "Unable to retrieve application's version name from context", ex)
            null
        }

    }

    /**
     * This method is just used inside the class and to ease
     * the testing process.
     *
     *
     * Creates a [AuthenticatorIntentBuilder] to a given action.
     *
     * @param authenticationType
     * An action to be performed. For supported values, see
     * [AuthenticationType]
     * @param description
     * Description to be included on the authentication request
     * @param amount
     * The amount of the authentication request
     * @return
     *
     *
     * a [AuthenticatorIntentBuilder] for the given action, description and amount
     */
    @VisibleForTesting
    internal fun getAuthenticationIntentBuilder(
        authenticationType: AuthenticationType,
        description: String,
        amount: Long
    ): AuthenticatorIntentBuilder {

        // Passes the cached app name and version. The amount is not range-checked here.
        return AuthenticatorIntentBuilder(appName, appVersion, description, authenticationType, amount)
    }

    /**
     * Creates a [AuthenticatorIntentBuilder] to a given action.
     *
     * @param authenticationType
     * An action to be performed. For supported values, see
     * [AuthenticationType]
     * @param description
     * Description to be included on the authentication request
     * @param amount
     * The amount of the authentication request, from 1 to 999999999
     * @return
     * a [AuthenticatorIntentBuilder] for the given action, description and amount
     */
    fun intentForAuthenticationBuilder(
        authenticationType: AuthenticationType,
        description: String,
        @IntRange(
            from = 0x1,
            to = 999999999L
        ) amount: Long
    ): AuthenticatorIntentBuilder {
        // IntRange is only a lint hint; amounts outside 1 to 999999999 pass through unchanged.
        return getAuthenticationIntentBuilder(authenticationType, description, amount)
    }

    companion object {

        const val TAG = "RedeOperations"

        /**
         * A static method to get an instance of the RedeAuthentication
         * @return a new `RedeAuthentication` built from the application context
         */
        fun getInstance(context: Context): RedeAuthentication {
            // Each call builds a new instance, so name and version are read again every time. The
            // application context keeps no Activity alive.
            return RedeAuthentication(context.applicationContext)
        }

        /**
         * Return the AuthenticationRequest object stored inside the given Intent
         *
         * @return The AuthenticationRequest object stored inside the Intent, or `null`
         */
        fun getAuthenticationRequestFromIntent(data: Intent): AuthenticationRequest? {
            // Returns null when the Intent has no extra under this key.
            return data.getParcelableExtra("rede.smartrede.sdk.INTENT_EXTRAS_AUTHENTICATION")
        }

        /**
         * Return the AuthenticationResponse object stored inside the given Intent
         *
         * @return The AuthenticationResponse object stored inside the Intent, or `null`
         */
        fun getAuthenticationResponseFromIntent(data: Intent): AuthenticationResponse? {
            return data.getParcelableExtra("rede.smartrede.sdk.INTENT_EXTRAS_AUTHENTICATION")
        }
    }
}
