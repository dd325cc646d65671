package br.com.calnolio.selvetix.datacontainer.api.report

import android.os.RemoteException

import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType

import java.util.Date

/**
 * Every method declares RemoteException, so Java callers must catch it when the call crosses a
 * process boundary and fails. Each query takes startReportDate and endReportDate as bounds and
 * stoneCode as the caller. The emergency-aid queries are deprecated in favour of the wallet
 * queries.
 */
interface ReportApi {

    /**
     * Returns ReportDataQuery rows for stoneCode between the two dates, restricted to the given
     * statusCode values. Each row carries per-brand totals, counts, and the brand id and name. The
     * dates and stoneCode may not be null. An empty statusCode list is passed on unchanged.
     */
    @Throws(RemoteException::class)
    fun generateReportDetailedData(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String,
        statusCode: List<Status>
    ): List<ReportDataQuery>

    /**
     * This method returns a list of [ReportWalletQuery] from a date range.
     *
     * @param startReportDate The first date value used in the query. This value cannot be null.
     * @param endReportDate The second date value used in the query. This value cannot be null.
     * @param stoneCode The caller of this interface. This value cannot be null.
     *
     * @return List of [ReportWalletQuery]
     */
    @Throws(RemoteException::class)
    fun getReportWalletQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String
    ): List<ReportWalletQuery>

    /**
     * This method returns a [ReportSummaryWalletQuery]  from a date range.
     *
     * @param startReportDate The first date value used in the query. This value cannot be null.
     * @param endReportDate The second date value used in the query. This value cannot be null.
     * @param stoneCode The caller of this interface. This value cannot be null.
     *
     * @return [ReportSummaryWalletQuery], or null
     */
    @Throws(RemoteException::class)
    fun getSummaryWalletQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String
    ): ReportSummaryWalletQuery?

    /**
     * This method returns a list of [ReportQrCodeQuery] from a date range.
     *
     * @param startReportDate The first date value used in the query. This value cannot be null.
     * @param endReportDate The second date value used in the query. This value cannot be null.
     * @param stoneCode The caller of this interface. This value cannot be null.
     *
     * @return List of [ReportQrCodeQuery]
     */
    @Throws(RemoteException::class)
    fun getReportQrCodeQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String,
        transactionType: TransactionType?
    ): List<ReportQrCodeQuery>

    /**
     * This method returns a [ReportSummaryQrCodeAidQuery]  from a date range.
     *
     * @param startReportDate The first date value used in the query. This value cannot be null.
     * @param endReportDate The second date value used in the query. This value cannot be null.
     * @param stoneCode The caller of this interface. This value cannot be null.
     *
     * @return [ReportSummaryQrCodeAidQuery], or null
     */
    @Throws(RemoteException::class)
    fun getSummaryQrCodeQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String,
        transactionType: TransactionType?
    ): ReportSummaryQrCodeAidQuery?

    /**
     * This method returns a [ReportEmergencyAidQuery] from a date range.
     *
     * @param startReportDate The first date value used in the query. This value cannot be null.
     * @param endReportDate The second date value used in the query. This value cannot be null.
     * @param stoneCode The caller of this interface. This value cannot be null.
     *
     * @return [ReportEmergencyAidQuery], or null
     */
    @Deprecated("This method will queries will be deprecated in the future. Use getReportWalletQuery instead.")
    @Throws(RemoteException::class)
    fun getReportEmergencyAidQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String
    ): ReportEmergencyAidQuery?

    /**
     * This method returns a [ReportSummaryEmergencyAidQuery] from a date range.
     *
     * @param startReportDate The first date value used in the query. This value cannot be null.
     * @param endReportDate The second date value used in the query. This value cannot be null.
     * @param stoneCode The caller of this interface. This value cannot be null.
     *
     * @return [ReportSummaryEmergencyAidQuery], or null
     */
    @Deprecated("This method will queries will be deprecated in the future. Use getSummaryWalletQuery instead.")
    @Throws(RemoteException::class)
    fun getSummaryEmergencyAidQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String
    ): ReportSummaryEmergencyAidQuery?
}
