package rede.smartrede.sdk

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Response to an authentication request.
 *
 * @param status If it was authorized or not.
 * @param trackTwoData The obtained data from the card's second track.
 * @param tagList Some transaction parameters that were obtained.
 * @param encryptedPwd The encrypted password.
 * @param secondEncryptedPwd The second encrypted password.
 */
@Parcelize
data class AuthenticationResponse(
    val status: AuthorizationStatus,
    val trackTwoData: String,
    val tagList: Map<String, String>,
    val encryptedPwd: String,
    var secondEncryptedPwd: String? = null
) : Parcelable
