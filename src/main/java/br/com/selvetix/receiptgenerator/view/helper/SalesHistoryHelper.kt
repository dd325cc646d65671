/*
 * Builds the sales history printout as a list of views. The list holds a header page with merchant
 * and device data, one item view per transaction in list order, and the shared report footer. Each
 * view is inflated through PrintViewHelper and filled by the matching sales history helper.
 */
package br.com.selvetix.receiptgenerator.view.helper

import android.content.Context
import android.view.View
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.report.salesHistory.SalesHistory
import br.com.selvetix.receiptgenerator.model.report.salesHistory.SalesHistoryTransaction
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.report.PrintSaleItemHelper
import br.com.selvetix.receiptgenerator.view.report.PrintSalesHistoryHelper

internal class SalesHistoryHelper : PrintViewContract {

    /**
     * Inflates one item row and copies its status, date, brand, modality and amount into it
     * unchanged.
     */
    private fun generateReceiptItemSales(salesTransactionHistory: SalesHistoryTransaction, context: Context):View{
        val view = PrintViewHelper.inflateViewBaseOnMeasureSpec(
            context,
            R.layout.receipt_item_sales_history
        )
        //print-sell-item-hist
      PrintSaleItemHelper.setFields(
            view,
          salesTransactionHistory.status,
          salesTransactionHistory.date,
          salesTransactionHistory.brand,
          salesTransactionHistory.modality,
          salesTransactionHistory.amount
        )
        return view
    }

    /**
     * Builds the header view with the address, CNPJ, serial number, verification date and merchant
     * name.
     */
    private fun generateSaleHistory(context: Context, salesHistory: SalesHistory):View{
        val view = PrintViewHelper.inflateViewBaseOnMeasureSpec(
            context,
            R.layout.receipt_manager_sales_history
        )
        //print-sell-hist
       PrintSalesHistoryHelper.setFields(
            view,
            salesHistory.address,
            salesHistory.cnpj,
            salesHistory.serialNumber,
            salesHistory.verifyDate,
            salesHistory.merchantName
        )
        return view
    }

    /**
     * Makes one view per transaction, so 3 transactions give 5 views in total once the header and
     * footer are added. An empty transaction list leaves just the header and the footer.
     */
    private fun generateViewsSaleHistory(context: Context, salesHistory: SalesHistory): List<View> {
        val list = mutableListOf<View>()
        salesHistory.salesHistoryTransactionList.forEach { salesHistoryTransaction ->
            list.add(generateReceiptItemSales(salesHistoryTransaction, context))
        }
        return list
    }

    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {
        // The cast assumes only SalesHistoryReceipt is routed here; any other subtype throws
        // ClassCastException.
        val salesHistory = (printTypeReceipt as PrintTypeReceipt.SalesHistoryReceipt).salesHistory
        val list = mutableListOf<View>()

        list.add(generateSaleHistory(context, salesHistory))
        list.addAll(generateViewsSaleHistory(context, salesHistory))
        list.add(
            PrintViewHelper.inflateViewBaseOnMeasureSpec(
                context,
                R.layout.receipt_manager_report_footer
            )
        )
        return list
    }
}
