/*
 * Gson target for the reply's Data block: backup and new version entries plus a rollback flag,
 * each null when absent.
 */
package stone.repository.remote.version.pdm

import com.google.gson.annotations.SerializedName

class PdmData {
    @SerializedName("BackupVersion") var backupVersion: PdmBackupVersion? = null
    @SerializedName("NewVersion") var newVersion: PdmNewVersion? = null
    @SerializedName("RollbackToBackupVersion") var rollbackToBackupVersion: Boolean? = null
}
