/*
 * Wraps Android's package manager to report on the package whose id is
 * UriFactory.DATA_CONTAINER_APPLICATION_ID. Both properties call getPackageInfo on every read, so
 * each read reflects the current install state.
 */
package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.content.pm.PackageInfo

/** Class that represents a DataContainerService package. */
class PackageManager(private val androidPackageManager: android.content.pm.PackageManager) {

  /**
   * Falls back to a fixed version string when the package is not found.
   */
  val dataContainerVersion: String
    get() =
      try {
        val packageInfo: PackageInfo =
          androidPackageManager.getPackageInfo(
            UriFactory.DATA_CONTAINER_APPLICATION_ID,
            android.content.pm.PackageManager.GET_META_DATA
          )
        packageInfo.versionName
      } catch (exception: android.content.pm.PackageManager.NameNotFoundException) {
        "4.0.2"
      }

  val isDataContainerServiceInstalled: Boolean
    get() = try {
      // True only when the returned package name matches the requested id.
      androidPackageManager.getPackageInfo(UriFactory.DATA_CONTAINER_APPLICATION_ID, android.content.pm.PackageManager.GET_META_DATA).packageName == UriFactory.DATA_CONTAINER_APPLICATION_ID
    } catch (exception: android.content.pm.PackageManager.NameNotFoundException) {
      false
    }
}
