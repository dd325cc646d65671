/*
 * Holds the outcome of an online payment authorization and passes it between Android components as
 * a Parcelable. Callers set the raw inputs (online result, result code, issuer scripts, card data)
 * through the constructor or the nested builder. prepare() then derives the host communication
 * status, the authorization response code and byte55Len, both at construction and after a parcel
 * read. Only the raw inputs are parcelled, so emitterType and rufLen come back as 0 in a copy read
 * from a parcel.
 */
package br.com.calnolio.payment.domain.datamodel

import android.os.Parcel
import android.os.Parcelable

data class PaymentOnlineResult(
        /**
         * Set by prepare(): 0 when the online result is approved or denied, 1 for any other
         * (failed or missing) online result
         */
        var hostCommunicationStatus: Int? = null,
        var emitterType: Int = 0,
        /**
         * Response code derived from onlineResult and resultCode; only 00 / 01 / Z3 / 05 are used,
         * with 05 as default
         */
        var authorizationResponseCode: String? = null,
        var byte55Len: Int = 0,
        var issuerScripts: String = "",
        var rufLen: Int = 0,
        var onlineResult: OnlineResultEnum? = null,
        var resultCode: String? = null,
        var authorizationCode: String? = null,
        var cardPan: String? = null,
        var cardHolderName: String? = null
) : Parcelable {

    /**
     * this() first runs init on default values, then readFromParcel overwrites the inputs and
     * calls prepare() again.
     */
    constructor(input: Parcel) : this() {
        this.readFromParcel(input)
    }

    /**
     * init runs after the primary-constructor properties are assigned, so any value passed for
     * hostCommunicationStatus, authorizationResponseCode or byte55Len is replaced by the derived
     * one.
     */
    init {
        prepare()
    }

    enum class OnlineResultEnum {
        APPROVED,
        DENIED,
        FAILED
    }

    private fun prepare() {
        hostCommunicationStatus = when (onlineResult) {
            OnlineResultEnum.APPROVED -> 0
            OnlineResultEnum.DENIED -> 0
            else -> 1 // means FAILED or null online result
        }

        authorizationResponseCode = getAuthorizationResponseCode(onlineResult, resultCode)

        // Counts two characters per byte, so a 10-character string gives 5; an odd length rounds
        // down through integer division.
        byte55Len = issuerScripts.length / 2
    }

    private fun getAuthorizationResponseCode(onlineResult: OnlineResultEnum?, resultCode: String?) : String {
        return when (onlineResult) {
            OnlineResultEnum.APPROVED -> "00"
            // A DENIED result maps resultCode "1007" to "01" and "9111" to "Z3"; any other code,
            // including null, falls to "05", as does a FAILED or null onlineResult whatever its
            // resultCode.
            OnlineResultEnum.DENIED -> when (resultCode) {
                "1007" -> "01"
                "9111" -> "Z3"
                else -> "05"
            }
            else -> "05"
        }
    }

    override fun describeContents(): Int = 0

    /**
     * A non-numeric resultCode makes toInt throw NumberFormatException; a null resultCode returns
     * null.
     */
    fun getResultCodeInt(): Int? = resultCode?.toInt()

    fun readFromParcel(input: Parcel) {
        this.issuerScripts = input.readString().orEmpty()
        val onlineResultInt = input.readInt()
        // -1 is the null marker written by writeToParcel; the index depends on enum declaration
        // order, so reordering OnlineResultEnum changes what parcelled values mean.
        this.onlineResult= if (onlineResultInt == -1) null else OnlineResultEnum.values()[onlineResultInt]
        this.resultCode = input.readString()
        this.authorizationCode = input.readString()
        this.cardPan = input.readString()
        this.cardHolderName = input.readString()
        prepare()
    }

    /**
     * The write order must match the read order in readFromParcel exactly, field for field.
     */
    override fun writeToParcel(writer: Parcel?, flags: Int) {
        writer?.writeString(this.issuerScripts)
        writer?.writeInt(this.onlineResult?.ordinal ?: -1)
        writer?.writeString(this.resultCode)
        writer?.writeString(this.authorizationCode)
        writer?.writeString(this.cardPan)
        writer?.writeString(this.cardHolderName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PaymentOnlineResult> = object : Parcelable.Creator<PaymentOnlineResult> {

            override fun createFromParcel(source: Parcel): PaymentOnlineResult
                    = PaymentOnlineResult(source)

            override fun newArray(size: Int): Array<PaymentOnlineResult?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun builder() = PaymentOnlineResultBuilder()
    }

    data class PaymentOnlineResultBuilder(
            var issuerScripts: String? = null,
            var onlineResult: OnlineResultEnum? = null,
            var resultCode: String? = null,
            var authorizationCode: String? = null,
            var cardPan: String? = null,
            var cardHolderName: String? = null
    ) {
        fun authorizationCode(authorizationCode: String?) = apply { this.authorizationCode = authorizationCode }

        /**
         * A null issuerScripts becomes an empty string, which gives a byte55Len of 0.
         */
        fun build() = PaymentOnlineResult(
                issuerScripts = this.issuerScripts ?: "",
                onlineResult = this.onlineResult,
                resultCode = this.resultCode,
                authorizationCode = this.authorizationCode,
                cardPan = this.cardPan,
                cardHolderName = this.cardHolderName
        )

        fun cardHolderName(cardHolderName: String?) = apply { this.cardHolderName = cardHolderName }

        fun cardPan(cardPan: String?) = apply { this.cardPan = cardPan }

        fun issuerScripts(issuerScripts: String?) = apply {
            this.issuerScripts = issuerScripts
        }

        fun onlineResult(onlineResult: OnlineResultEnum?) = apply { this.onlineResult = onlineResult }

        fun resultCode(resultCode: String?) = apply { this.resultCode = resultCode }
    }
}
