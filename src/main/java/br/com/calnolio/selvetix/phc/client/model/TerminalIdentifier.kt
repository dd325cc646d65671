package br.com.calnolio.selvetix.phc.client.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class responsible for holding the info needed to identify the terminal
 *
 * @property model the terminal's model
 * @property serialNumber the terminal's serial number
 * @property affiliationCode affiliation Code
 *
 * @constructor Creates an instance of TerminalIdentifier containing the values model, serialNumber
 * and affiliationCode passed as arguments
 */
data class TerminalIdentifier(
    var model: String? = null,
    var serialNumber: String? = null,
    var affiliationCode: String? = null
) : Parcelable {

    /**
     * Field order must match writeToParcel: model, serialNumber, affiliationCode. Unlike
     * ServiceHost, null strings are kept as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Any of these may be null. The reading side keeps the null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(model)
        parcel.writeString(serialNumber)
        parcel.writeString(affiliationCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Convenience method to check whether this object lacks the identifying info
     *
     * @return true if the model or the serial number is null or blank
     */
    fun isBlank(): Boolean = model.isNullOrBlank() || serialNumber.isNullOrBlank()

    /**
     * Overwrites all three fields in place, in the order writeToParcel writes them. Changing one
     * order without the other shifts every field.
     */
    fun readFromParcel(parcel: Parcel) {
        model = parcel.readString()
        serialNumber = parcel.readString()
        affiliationCode = parcel.readString()
    }

    /**
     * Lets Android rebuild instances from a Parcel through the constructor above.
     */
    companion object CREATOR : Parcelable.Creator<TerminalIdentifier> {
        override fun createFromParcel(parcel: Parcel): TerminalIdentifier {
            return TerminalIdentifier(parcel)
        }

        override fun newArray(size: Int): Array<TerminalIdentifier?> {
            return arrayOfNulls(size)
        }
    }
}
