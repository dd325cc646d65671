/*
 * Copies merchant data from an activation response onto a UserModel, in place.
 */
package stone.utils.extensions

import br.com.calnolio.sdk.android.activation.domain.model.api.response.Merchant
import stone.user.UserModel

/**
 * Address fields become null when the merchant has no address info, replacing earlier values. The
 * merchant's state goes into distric, and merchantId becomes saleAffiliationKey.
 */
internal fun UserModel.fillActivationMerchant(merchant: Merchant) {
    merchantAddress.distric = merchant.addressInfo?.state
    merchantAddress.street =  merchant.addressInfo?.street
    merchantAddress.neighborhood = merchant.addressInfo?.neighborhood
    merchantAddress.city = merchant.addressInfo?.city
    merchantAddress.doorNumber = merchant.addressInfo?.number

    saleAffiliationKey = merchant.merchantId
    affiliationKey = merchant.affiliationKey
    merchantDocumentNumber = merchant.taxIdentification.number
    merchantName = merchant.name
}
