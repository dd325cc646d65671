/*
 * Builds the Gson-serialized body of a SendGrid dynamic-template mail request, made up of a
 * sender, personalizations, optional attachments and a template_id. Both companion factories take
 * the sender and recipients from ShippingConfig and put every recipient into a single
 * Personalizations entry. The factories differ only in the template data, the attachments and the
 * template id they set.
 */
package br.com.calnolio.sdk.android.owl.data.model.sendgrid

import br.com.calnolio.sdk.android.owl.data.model.template.ReceiptDynamicTemplateData
import br.com.calnolio.sdk.android.owl.data.model.template.ReportDynamicTemplateData
import br.com.calnolio.sdk.android.owl.domain.model.ReceiptData
import br.com.calnolio.sdk.android.owl.domain.model.ShippingConfig
import br.com.calnolio.sdk.android.owl.domain.model.report.ReportData

import com.google.gson.annotations.SerializedName

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

data class SendGridHtmlRequest(
    val from: Email,
    val personalizations: List<Personalizations>,
    val attachments: List<Attachment>? = null,
    @SerializedName("template_id")
    val templateId: String
) {

    companion object {
        fun create(shippingConfig: ShippingConfig, receiptData: ReceiptData): SendGridHtmlRequest {
            val dynamicTemplateData = ReceiptDynamicTemplateData.fromDomainReceiptData(receiptData)
            // Uses pt-BR symbols, so grouping uses a dot and the decimal separator is a comma,
            // always with two decimals: 1234.5 becomes "1.234,50".
            val decimalFormat: NumberFormat = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale("pt", "BR")))

            // Replaces the two amounts in the already built template data with formatted text, so
            // the template shows them exactly as formatted here.
            dynamicTemplateData.transactionValue = decimalFormat.format(receiptData.transactionValue.toDouble())
            dynamicTemplateData.transactionDetailValue = decimalFormat.format(receiptData.transactionDetailValue.toDouble())

            val recipientEmailList = shippingConfig.destination.map { Email(it) }
            // With no signature, attachments stays null and no empty list is sent. With a
            // signature, the attachment is an inline PNG whose content is the signature string.
            val signature = receiptData.signature?.let { listOf(Attachment(it)) }

            return SendGridHtmlRequest(
                from = Email(shippingConfig.source),
                personalizations = listOf(Personalizations(recipientEmailList, dynamicTemplateData)),
                attachments = signature,
                templateId = "<RECEIPT_TEMPLATE_ID>"
            )
        }

        /**
         * Uses the same sender and recipients as create, but adds report template data, sends no
         * attachments and applies no number formatting.
         */
        fun createReport(shippingConfig: ShippingConfig, reportData: ReportData): SendGridHtmlRequest {
            val dynamicTemplateData = ReportDynamicTemplateData.fromDomainReportData(reportData)
            val recipientEmailList = shippingConfig.destination.map { Email(it) }

            return SendGridHtmlRequest(
                from = Email(shippingConfig.source),
                personalizations = listOf(Personalizations(recipientEmailList, dynamicTemplateData)),
                attachments = null,
                templateId = "<REPORT_TEMPLATE_ID>"
            )
        }
    }
}
