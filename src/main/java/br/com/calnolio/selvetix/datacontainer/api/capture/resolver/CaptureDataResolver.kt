/*
 * Implements the capture store on top of a content-provider resolver by pairing each resource path
 * from CaptureContract with a mapper from CaptureRequestMappers. getCapture and saveCapture catch
 * any exception and return null or 0. The pending-list query lets exceptions propagate.
 */
package br.com.calnolio.selvetix.datacontainer.api.capture.resolver

import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureApi
import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureContract
import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureRequest
import br.com.calnolio.selvetix.datacontainer.api.capture.TransactionToCapture
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver

class CaptureDataResolver(private val contentProvideResolver: ContentProviderResolver): CaptureApi {

    override fun getCapture(transactionId: Long): CaptureRequest? {
        return try {
            // Matches rows by transaction id as a bound argument; if several rows match, only the
            // first mapped row is returned.
            val filter = Filter(CaptureContract.CaptureRequest.columnsProjection, "${CaptureContract.CaptureRequest.TRANSACTION_ID} = ?", arrayOf(transactionId.toString()))
            contentProvideResolver.query(CaptureContract.CaptureRequest.RESOURCE_PATH, filter, captureRequestQueryMapper).firstOrNull()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Queries the pending path with a null filter and maps each row to a TransactionToCapture.
     */
    override fun getNotCapturedApprovedTransactions(): List<TransactionToCapture> = contentProvideResolver.query(CaptureContract.CaptureRequest.RESOURCE_PATH_PENDING_CAPTURES, null, transactionToCaptureQueryMapper)

    override fun saveCapture(captureRequest: CaptureRequest): Long {
        return try {
            contentProvideResolver.insert(CaptureContract.CaptureRequest.RESOURCE_PATH, captureRequest, captureRequestCommandMapper)
        } catch (e: Exception) {
            // Any exception during the insert yields 0, so callers see 0 on failure.
            0
        }
    }

}
