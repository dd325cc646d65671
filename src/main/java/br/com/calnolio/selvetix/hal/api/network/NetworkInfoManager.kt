package br.com.calnolio.selvetix.hal.api.network

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Process
import android.telephony.TelephonyManager

/**
 * Extract information from Network
 */
class NetworkInfoManager(private val context: Context) {

  /**
   * Retrieve Sim card serial number
   *
   * @return serial number if exists. Empty if not.
   */
  private val simSerialNumber: String
    @SuppressLint("MissingPermission", "HardwareIds")
    get() {
      // Read once into a local, because each access of the property re-checks the permission and
      // looks up the service again.
      val telephonyManager = telephonyManager
      return telephonyManager?.simSerialNumber ?: ""
    }

  /**
   * Retrieve telephony manager
   *
   * @return manager object if permission is granted. Null if not.
   */
  private val telephonyManager: TelephonyManager?
    get() {
      // Checked on every access, so a permission revoked at runtime yields null and callers fall
      // back to empty strings.
      return if (hasPermissionReadPhoneState()) {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
      } else null
    }

  /**
   * Retrieve carrier name
   *
   * @return name
   */
  private val carrierName: String
    get() {
      val manager = telephonyManager
      return manager?.networkOperatorName ?: EMPTY_FIELD
    }

  /**
   * Retrieve type of network connection
   *
   * @return network type
   */
  private val connectionType: NetworkConnectionType
    get() {
      val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      val activeNetwork = connectivityManager.activeNetworkInfo
      // A null active network is tested first so the later branches can read its type. Anything
      // other than Wi-Fi or mobile maps to NONE, as do mobile subtypes not listed below.
      return when {
        activeNetwork == null -> {
          NetworkConnectionType.NONE
        }
        activeNetwork.type == ConnectivityManager.TYPE_WIFI -> {
          NetworkConnectionType.WIFI
        }
        activeNetwork.type == ConnectivityManager.TYPE_MOBILE -> {
          when (activeNetwork.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS -> NetworkConnectionType.MOBILE_GPRS
            // EHRPD is grouped with the 3G family here.
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD -> NetworkConnectionType.MOBILE_3G
            TelephonyManager.NETWORK_TYPE_LTE -> NetworkConnectionType.MOBILE_4G
            else -> NetworkConnectionType.NONE
          }
        }
        else -> {
          NetworkConnectionType.NONE
        }
      }
    }

  /**
   * Retrieve APN Name
   *
   * @return name if exists. Empty if not.
   */
  private val apnName: String
    get() {
      // A null cursor means the preferred-APN table could not be queried, and the result is empty
      // rather than an error.
      val cursor = context.contentResolver
        .query(Uri.parse("content://$APN_AUTHORITY"), null, null, null, null) ?: return ""
      var name = ""
      cursor.use {
        // Only the first row is used; an empty cursor leaves the name empty.
        if (it.moveToFirst()) {
          name = it.getString(it.getColumnIndex("name"))
        }
      }
      return name
    }

  /**
   * Verify read phone state permission.
   *
   * @return true if granted. False if not.
   */
  private fun hasPermissionReadPhoneState(): Boolean {
    // Checks this process's own pid and uid, so the result reflects the app's own grant.
    return context.checkPermission(Manifest.permission.READ_PHONE_STATE,
      Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
  }

  /**
   * Retrieve network information
   *
   * @return full info
   */
  fun getNetworkInfo(): NetworkInfo {
    // Each field is read on its own, so a missing phone-state permission empties serial and
    // carrier while the connection type and APN are still filled.
    val simSerialNumber = simSerialNumber
    val carrierName = carrierName
    val connectionType = connectionType
    val apnName = apnName
    return NetworkInfo(simSerialNumber, carrierName, apnName, connectionType)
  }

  companion object {
    private const val EMPTY_FIELD = ""
    private const val APN_AUTHORITY = "telephony/carriers/preferapn"
  }
}
