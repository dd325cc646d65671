/*
 * Builds the ContentValues row that LandiNetwork inserts into the telephony carriers table for an
 * ApnInfo. The SIM operator numeric string from TelephonyManager is split into country and network
 * codes. A null or empty operator throws SimCardNotFoundException before any value is built, so
 * callers either get a complete row or the exception.
 */
package br.com.calnolio.selvetix.hal.landi.network

import android.content.ContentValues
import android.content.Context
import android.telephony.TelephonyManager

import br.com.calnolio.selvetix.hal.api.network.ApnInfo
import br.com.calnolio.selvetix.hal.api.network.exception.SimCardNotFoundException

import kotlin.jvm.JvmStatic

import org.slf4j.LoggerFactory

object NetworkUtils {
    const val APN_NAME = "apn"

    private val logger = LoggerFactory.getLogger("NetworkUtils")

    @JvmStatic
    @Throws(SimCardNotFoundException::class)
    fun getContentValuesForApnInfo(context: Context, apnInfo: ApnInfo): ContentValues {
        val mTelManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simOper = mTelManager.simOperator
        if (simOper == null || simOper.isEmpty()) {
            logger.debug("No SIM Info")
            throw SimCardNotFoundException("No SIM Info")
        }
        val apnValues = ContentValues()
        apnValues.put(
            "name",
            apnInfo.carrierName
        ) //apn name ex. Claro, Tim, Vivo provider name
        apnValues.put(APN_NAME, apnInfo.apn) //apn server
        // The first three characters become mcc and the remainder mnc. For example, "12345" gives
        // mcc "123" and mnc "45", while "123456" gives mnc "456".
        apnValues.put("mcc", simOper.substring(0, 3)) //mobile country code
        apnValues.put("mnc", simOper.substring(3, simOper.length)) //mobile network code
        apnValues.put("numeric", simOper) //provider code
        apnValues.put(
            "proxy",
            apnInfo.proxy?.hostName ?: ""
        ) //proxy host
        // Without a proxy, both proxy and port are stored as empty strings.
        apnValues.put("port", apnInfo.proxy?.port?.toString() ?: "") //proxy port
        apnValues.put("authtype", "1") // PAP AUTH
        apnValues.put("type", "default") //default APN to connect when it looks for TCP/IP Internet connection.

        apnValues.put("user", apnInfo.user)
        apnValues.put("server", "")
        apnValues.put("password", apnInfo.password)

        apnValues.put("mmsport", "")
        apnValues.put("mmsproxy", "")
        apnValues.put("mmsc", "")
        return apnValues
    }
}
