/*
 * Adds paged order retrieval over the remote order service, sending the stored client ID and
 * access token with the page size and page number.
 */
package cielo.sdk.order.v3

import android.content.Context
import android.os.RemoteException

import cielo.orders.domain.Credentials
import cielo.orders.domain.ResultOrders
import cielo.sdk.order.v2.OrderManagerImplv2

/**
 * Order manager implementation, version 3.
 */
open class OrderManagerImplv3(credentials: Credentials, context: Context)
    : OrderManagerImplv2(credentials, context) {

    @Throws(RemoteException::class)
    override fun retrieveOrders(pageSize: Int, page: Int): ResultOrders? {
        val parcelableOrders = remoteOrderService?.retrieveOrders(pageSize, page, credentials.clientID, credentials.accessToken)

        // Null both when remoteOrderService is null and when the service returns null.
        return if (parcelableOrders != null) ResultOrders(parcelableOrders) else null
    }
}
