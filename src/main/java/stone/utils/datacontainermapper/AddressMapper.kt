/*
 * Converts merchant addresses between the SDK model and the data container model.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.merchant.Address

/**
 * Throws NullPointerException if any of the five copied SDK fields is null. Two positions are
 * always passed as empty strings.
 */
internal fun stone.user.Address.toDataContainerAddress(): Address {
    return Address(
        street!!,
        doorNumber!!,
        "",
        neighborhood!!,
        "",
        city!!,
        distric!!
    )
}

/**
 * Fields with no SDK counterpart are dropped, and state lands in distric.
 */
internal fun Address.toSdkAddress(): stone.user.Address {
    return stone.user.Address().also {
        it.street = this.street
        it.city = this.city
        it.distric = this.state
        it.doorNumber = this.number
        it.neighborhood = this.neighborhood
    }
}
