/*
 * Implements the HAL Network contract on Android telephony: APNs are looked up, inserted, deleted
 * and made preferred through the telephony carriers content provider, mobile data is toggled by
 * invoking setDataEnabled through reflection, and per-process traffic comes from TrafficStats.
 * configureApn chains the helpers in a fixed order: NetworkUtils builds the row values and fails
 * without a SIM operator, findApn looks the APN up by name, addNewApn inserts it only when absent,
 * and setApn marks the resulting id preferred. The NOT_FOUND value of -1 passes between these
 * helpers to signal a missing or failed row.
 */
package br.com.calnolio.selvetix.hal.landi.network

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ContentValues
import android.content.Context
import android.net.TrafficStats
import android.net.Uri
import android.telephony.TelephonyManager

import br.com.calnolio.selvetix.hal.api.network.ApnInfo
import br.com.calnolio.selvetix.hal.api.network.AppNetworkStats
import br.com.calnolio.selvetix.hal.api.network.Network
import br.com.calnolio.selvetix.hal.api.network.exception.SimCardNotFoundException
import br.com.calnolio.selvetix.hal.landi.network.NetworkUtils.APN_NAME
import br.com.calnolio.selvetix.hal.landi.network.NetworkUtils.getContentValuesForApnInfo

import org.slf4j.LoggerFactory

class LandiNetwork(properties: Map<String, Any>) :
    Network(properties) {

    /**
     * Read once at construction from the KEY_CONTEXT entry, so a map without a Context there makes
     * the constructor throw.
     */
    private val context = properties["KEY_CONTEXT"] as Context

    @SuppressLint("NewApi")
    private fun addNewApn(context: Context, contentValues: ContentValues): Long {
        val contentResolver = context.contentResolver
        val insertUri = contentResolver.insert(APN_LIST_URI, contentValues)

        var apn = NOT_FOUND
        if (insertUri != null) {
            val cursor = contentResolver.query(insertUri, null, null, null, null)
            cursor?.use {
                val apnIdColumnIndex = it.getColumnIndex(APN_ID_COLUMN_NAME)
                it.moveToFirst()
                apn = it.getLong(apnIdColumnIndex)
            }
        }
        return apn
    }

    /**
     * Returns the _id of the first row whose apn column equals name, or NOT_FOUND when nothing
     * matches. The name is bound as a selection argument rather than spliced into the SQL. The
     * projection puts _id at index 0 and the name at index 1. With duplicate names, only the first
     * row the provider returns is used.
     */
    private fun findApn(name: String): Long {
        logger.trace("findApn(name = {})", name)
        val columns = arrayOf(APN_ID_COLUMN_NAME, APN_NAME)
        val wheres = arrayOf(name)

        val cursor =
            context.contentResolver.query(APN_LIST_URI, columns, "$APN_NAME = ?", wheres, null)

        var apn = NOT_FOUND
        cursor?.use {
            if (it.moveToFirst()) {
                logger.debug("APN ${it.getString(1)}")
                apn = it.getLong(0)
            }
        }
        logger.debug("APN found = $apn")
        logger.trace("findApn = {}", apn)
        return apn
    }

    /**
     * The pair holds received bytes first and sent bytes second, and getAppsNetworkStats
     * destructures it in that order.
     */
    private fun getAppTrafficData(userId: Int): Pair<Long, Long> {
        val totalReceivedDataUid = TrafficStats.getUidRxBytes(userId)
        val totalSentDataUid = TrafficStats.getUidTxBytes(userId)

        return Pair(totalReceivedDataUid, totalSentDataUid)
    }

    /**
     * Returns the number of rows the provider reports updated, and configureApn treats only a
     * result of exactly 1 as success.
     */
    private fun setApn(id: Long): Int {
        logger.trace("setApn(id = {})", id)
        logger.debug("Starting to set APN as current")
        val contentResolver = context.contentResolver

        val values = ContentValues()
        values.put("apn_id", id)

        val result = contentResolver.update(PREFERRED_APN_URI, values, null, null)
        logger.trace("setApn = {}", result)
        return result
    }

    override fun configureApn(apnInfo: ApnInfo): Boolean {
        logger.debug("Starting to configure APN")

        return try {
            //Get content values or throw exception if sim not found.
            val apnValues = getContentValuesForApnInfo(context, apnInfo)

            //Find one APN by name if not found register a new APN with provided values.
            var apnId = findApn(apnInfo.apn)
            // An APN already stored under this name is reused as it is, and its values are not
            // updated from apnInfo. The values are still built first, so a missing SIM aborts even
            // when the APN exists.
            apnId = if (apnId == NOT_FOUND) addNewApn(context, apnValues) else apnId

            //If we have a found or new valid APN lets set it as current
            return apnId != NOT_FOUND && setApn(apnId) == 1
        } catch (e: SimCardNotFoundException) {
            // Only the no-SIM case becomes false here; other provider exceptions propagate.
            logger.error("configureApn threw ", e)
            false
        }
    }

    /**
     * Any exception, such as a missing method or a refused call, is logged and yields false. A
     * true result means only that the invocation returned without throwing.
     */
    override fun enableMobileNetwork(isEnabled: Boolean): Boolean {
        logger.trace("enableMobileNetwork(isEnabled = {})", isEnabled)
        var enableMobileNetworkReturn = false
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val telephonyService = tm.javaClass
            val setDataEnabledMethod =
                telephonyService.getDeclaredMethod("setDataEnabled", Boolean::class.javaPrimitiveType)
            setDataEnabledMethod.invoke(tm, isEnabled)
            enableMobileNetworkReturn = true
        } catch (e: Exception) {
            logger.error("Error setting mobile data state ", e)
        }
        logger.trace("enableMobileNetwork = {}", enableMobileNetworkReturn)
        return enableMobileNetworkReturn
    }


    /**
     * Builds one entry per running process, using its process name as packageName. Processes that
     * share a uid get identical byte counts.
     */
    override fun getAppsNetworkStats(): MutableList<AppNetworkStats> {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcessInfo = activityManager.runningAppProcesses

        val networkStatsPairs: MutableList<AppNetworkStats> = ArrayList(runningAppProcessInfo.size)

        for (it in runningAppProcessInfo) {
            val userId = it.uid
            val appName = it.processName

            val (bytesReceived, bytesSent) = getAppTrafficData(userId)
            networkStatsPairs.add(
                AppNetworkStats(
                    packageName = appName,
                    totalTxBytes = bytesSent,
                    totalRxBytes = bytesReceived
                )
            )
        }

        return networkStatsPairs
    }

    override fun removeApn(apn: String): Boolean {
        // An APN that is not found counts as already removed and returns true. When it is found,
        // short-circuit evaluation runs the delete only if the SIM operator is non-empty, and the
        // result is true only when at least one row is deleted.
        return findApn(apn).let { apnId ->
            if (apnId != NOT_FOUND) {
                val cr = context.contentResolver
                val telephonyManager: TelephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val simOper = telephonyManager.simOperator
                simOper != null && !simOper.isEmpty()
                        && cr.delete(APN_LIST_URI, "_id = ?", arrayOf(apnId.toString())) > 0
            } else true
        }
    }

    companion object {
        private const val NOT_FOUND = -1L
        private const val APN_ID_COLUMN_NAME = "_id"
        private val logger = LoggerFactory.getLogger("LandiNetwork")!!

        private val APN_LIST_URI = Uri.parse("content://telephony/carriers")
        private val PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn")
    }
}
