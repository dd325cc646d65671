/*
 * Extension helpers that read version strings from a reply, giving "" when any level is missing.
 */
@file:JvmName("VersionVerificationResponseKt")

package stone.repository.remote.version.pdm

fun VersionVerificationResponse.getBackupVersion() = pdmData?.backupVersion?.version ?: ""

fun VersionVerificationResponse.getNewVersion() = pdmData?.newVersion?.version ?: ""
