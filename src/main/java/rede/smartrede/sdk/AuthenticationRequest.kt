package rede.smartrede.sdk

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Data class related to an authentication request.
 * @param amount is the value that the user wants to collect.
 * @param authenticationType is how will it collect the authentication.
 * @param description is the message shown to the user.
 */
@Parcelize
data class AuthenticationRequest(
    val amount: Long,
    val authenticationType: AuthenticationType?,
    val description: String
) : Parcelable
