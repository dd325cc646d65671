/*
 * Fills a printed payment receipt layout in place from either a client receipt or an establishment
 * receipt model. Each public setFields hides the views its audience does not get and passes the
 * shared card and transaction data to the private setFields. That method hands date, address and
 * amount formatting to PrintCancelAndPaymentViewHelper. The client path writes DCC currency
 * conversion data last, so it overwrites the operation type, value and approval texts set before
 * it. Both paths call updateOrgFields to tint and size the organization logo, and some visibility
 * checks read text that earlier steps in the same pass have already written.
 */
package br.com.selvetix.receiptgenerator.view.payment

import android.content.res.Resources
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.helper.parseCentsToCurrency
import br.com.selvetix.receiptgenerator.model.common.Card
import br.com.selvetix.receiptgenerator.model.common.Company
import br.com.selvetix.receiptgenerator.model.common.isDccTransaction
import br.com.selvetix.receiptgenerator.model.payment.PaymentTransaction
import br.com.selvetix.receiptgenerator.model.payment.client.PaymentClientReceipt
import br.com.selvetix.receiptgenerator.model.payment.establishment.PaymentEstablishmentReceipt
import br.com.selvetix.receiptgenerator.view.helper.PrintCancelAndPaymentViewHelper
import br.com.calnolio.selvetix.config.helper.OrganizationProperties
import br.com.calnolio.selvetix.config.helper.SelveTixProperties
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device

import java.util.Date
import java.util.Locale

/**
 * Holds no state per receipt, only constants, so one instance can fill any number of receipt
 * views.
 */
class PrintPaymentViewHelper {

    companion object {
        private const val ORG_LOGO_RESOURCE_ID = "ic_receipt_org_logo"
         /**
          * Most checks compare VOUCHER, QRCODE and PIX with the upper-cased typeName, but the
          * VOUCHER check in the private setFields compares the raw typeName, so "Voucher" would
          * not match there.
          */
         const val VOUCHER = "VOUCHER"
        const val QRCODE = "QRCODE"
        const val PIX = "PIX"
        private const val ORG_STRING_RESOURCE_ID = "receipt_manager_org_id"
    }

    /**
     * Number of leading characters of card.number that the brand line prints.
     */
    private val CARD_NUMBER_MAX = 4

    /**
     * Runs only for DCC client receipts, after the common fields are written, because it replaces
     * typeOperationCardTextView, valueTextView and approvedByTextView with English and
     * converted-currency texts. When dccInformation is null, the currency code, rate, markup and
     * converted amount are null too.
     */
    private fun setFieldsForDccTransaction(receipt: PaymentClientReceipt, view: View) {
        val transaction = receipt.transaction
        val useSignature = receipt.useSignature
        val context = view.context
        view.findViewById<ConstraintLayout>(R.id.paymentDccContainer).visibility = View.VISIBLE
        val dccInformation = receipt.dccInformation
        val saleAmount = transaction.totalAmount.parseCentsToCurrency()
        val transactionCurrencyCode = dccInformation?.currencyCode
        val exchangeRate = dccInformation?.exchangeRateFormatted()
        val markUp = dccInformation?.markupFormatted()
        val conversionValue = dccInformation?.convertedAmountFormatted()

        // The sale amount uses the transaction's own currency code and totalAmount in cents. The
        // converted amount further down uses the DCC currency code instead.
        view.findViewById<TextView>(R.id.paymentDccSaleAmount).text = context.getString(
            R.string.receipt_manager_currency_code_and_value_money,
            transaction.currencyCode,
            saleAmount
        )
        view.findViewById<TextView>(R.id.paymentDccTransactionCurrency).text =
            transactionCurrencyCode
        view.findViewById<TextView>(R.id.paymentDccExchangeRate).text =
            context.getString(
                R.string.receipt_manager_transaction_exchange_rate,
                transaction.currencyCode,
                exchangeRate,
                transactionCurrencyCode
            )
        view.findViewById<TextView>(R.id.paymentDccMarkup).text =
            context.getString(R.string.receipt_manager_transaction_mark_up, markUp)

        // Credit operations are labelled in English on DCC receipts
        val creditTypeLabel = listOf(
            "CREDITO",
            "CRÉDITO"
        )
        // The type name is upper-cased and searched for either spelling. For example, "Crédito à
        // vista" becomes "CRÉDITO À VISTA", matches "CRÉDITO" and prints "Credit". "Debito"
        // matches neither spelling and prints "DEBITO".
        val typeOperation = creditTypeLabel.find { transaction.typeName.uppercase(Locale.getDefault()).contains(it) }
            ?.let {
                "Credit"
            } ?: transaction.typeName.uppercase(Locale.getDefault())

        view.findViewById<TextView>(R.id.typeOperationCardTextView).text =
            context.getString(R.string.receipt_manager_transaction_type_name, typeOperation)

        // A totalAmount of zero or less leaves the value blank. Otherwise the value shows the
        // converted amount prefixed with the DCC currency code, not the sale currency.
        view.findViewById<TextView>(R.id.valueTextView).text = if (transaction.totalAmount > 0) {
            context.getString(
                R.string.receipt_manager_currency_code_and_value_money,
                transactionCurrencyCode,
                conversionValue
            )
        } else ""

        view.findViewById<TextView>(R.id.approvedByTextView).text =
            context.getString(R.string.receipt_manager_approved_with_password_english)

        // The disclaimer is only made visible here and is never hidden, so without a signature it
        // keeps whatever visibility the layout gives it.
        if (useSignature) {
            view.findViewById<TextView>(R.id.paymentDccSignatureDisclaimer).visibility =
                View.VISIBLE
            view.findViewById<TextView>(R.id.paymentDccSignatureDisclaimer).text =
                context.getString(
                    R.string.receipt_manager_payment_signature_disclaimer,
                    transactionCurrencyCode
                )
        }

        view.findViewById<TextView>(R.id.paymentSignature).text =
            context.getText(R.string.receipt_manager_payment_signature)
    }

    /**
     * Loads the logo drawable through OrganizationProperties and paints it black with SRC_IN,
     * which keeps the logo's shape and replaces its colours. mutate() comes before the colour
     * filter so the tint stays on this drawable instance and does not leak to others that share
     * its state. When a resource is missing, the catch only logs, and the logo keeps its layout
     * image and size.
     */
    private fun updateOrgFields(view: View) {
        try {
            val context = view.context
            val selveTixHelper: SelveTixProperties = OrganizationProperties(context)
            val resourceImg = selveTixHelper.getDrawableResource(ORG_LOGO_RESOURCE_ID)
            resourceImg.mutate().setColorFilter(
                ContextCompat.getColor(view.context, R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            view.findViewById<ImageView>(R.id.orgLogoImageView)
                .setImageDrawable(resourceImg.current)
            // The height and width come from dimension resources, and toInt() drops any fraction
            // of a pixel.
            view.findViewById<ImageView>(R.id.orgLogoImageView).layoutParams.height =
                selveTixHelper.getDimensionResource("receipt_org_logo_height").toInt()
            view.findViewById<ImageView>(R.id.orgLogoImageView).layoutParams.width =
                selveTixHelper.getDimensionResource("receipt_org_logo_width").toInt()
        } catch (e: Resources.NotFoundException) {
            println("Config App not found")
        }
    }

    /**
     * Replaces the text written just before by the establishment path with "<org label>: <atk>".
     * If the string resource is missing, the earlier text stays.
     */
    private fun updateOrgId(view: View, receipt: PaymentEstablishmentReceipt) {
        try {
            val context = view.context
            val selveTixHelper: SelveTixProperties = OrganizationProperties(context)
            val atk = receipt.transaction.atk
            val resourceValue =
                selveTixHelper.getStringResource(ORG_STRING_RESOURCE_ID)
            view.findViewById<TextView>(R.id.stoneIdTextView).text =
                "$resourceValue: $atk"
        } catch (e: Resources.NotFoundException) {
            println("Config App not found")
        }
    }

    /**
     * Order matters in the client path: address and card go first, then common fields, then
     * client-only hiding, then the logo, and DCC last so its texts are the ones that remain.
     */
    fun setFields(view: View, paymentClientReceipt: PaymentClientReceipt) {
        PrintCancelAndPaymentViewHelper.setFields(
            view, paymentClientReceipt.company.address,
            paymentClientReceipt.card
        )

        val card = paymentClientReceipt.card
        val company = paymentClientReceipt.company
        val transaction = paymentClientReceipt.transaction
        val device = paymentClientReceipt.device
        val date = paymentClientReceipt.date
        val route = view.context.getString(R.string.receipt_manager_route_client)
        val useSignature = paymentClientReceipt.useSignature

        setFields(view, card, company, transaction, device, date, route, useSignature)

        view.findViewById<TextView>(R.id.arqcTextView).visibility = View.GONE
        view.findViewById<TextView>(R.id.timeZoneTextView).visibility = View.GONE
        view.findViewById<TextView>(R.id.establishmentNameMessageTextView).visibility = View.GONE
        view.findViewById<TextView>(R.id.establishmentMessageTextView).visibility = View.GONE
        // The divider shows when either an installment value or a card balance exists. It is
        // hidden only when both are null.
        view.findViewById<View>(R.id.dividerValueTextView)
            .setVisibility(
                if (paymentClientReceipt.transaction.installmentValue == null &&
                    paymentClientReceipt.card.balance == null
                )
                    View.GONE else View.VISIBLE
            )
        view.findViewById<TextView>(R.id.aidTextView).visibility = View.GONE
        // When nameExtended is null the view is hidden. When it is present it is formatted, but
        // the view's visibility is not touched and stays as in the layout.
        if (paymentClientReceipt.card.nameExtended != null) {
            view.findViewById<TextView>(R.id.cneTextView).text = view.context.getString(
                R.string.receipt_manager_cne,
                paymentClientReceipt.card.nameExtended
            )
        } else {
            view.findViewById<TextView>(R.id.cneTextView).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.establishmentCodeTextView).visibility = View.GONE
        view.findViewById<TextView>(R.id.stoneIdTextView).visibility = View.GONE
        view.findViewById<TextView>(R.id.orderIdTextView).visibility = View.GONE
        // The client receipt removes the approval line with GONE. The establishment path uses
        // INVISIBLE, which keeps the line's space.
        view.findViewById<TextView>(R.id.approvedByTextView).visibility =
            if (paymentClientReceipt.transaction.approvedWithPassword) View.VISIBLE else View.GONE

        updateOrgFields(view)

        // Must run after every other step, since it overwrites fields that the common setFields
        // filled.
        if (paymentClientReceipt.isDccTransaction()) {
            setFieldsForDccTransaction(paymentClientReceipt, view)
        }
    }

    /**
     * Hides the time-zone and message views before the common fill. Hides establishment-irrelevant
     * amount views after it, so the VOUCHER rule in the private setFields is overridden here.
     */
    fun setFields(view: View, paymentEstablishmentReceipt: PaymentEstablishmentReceipt) {
        view.findViewById<TextView>(R.id.timeZoneTextView).visibility = View.GONE
        view.findViewById<TextView>(R.id.establishmentNameMessageTextView).visibility = View.GONE
        view.findViewById<TextView>(R.id.establishmentMessageTextView).visibility = View.GONE

        val card = paymentEstablishmentReceipt.card
        val company = paymentEstablishmentReceipt.company
        val transaction = paymentEstablishmentReceipt.transaction
        val device = paymentEstablishmentReceipt.device
        val date = paymentEstablishmentReceipt.date
        val route = view.context.getString(R.string.receipt_manager_route_establishment)
        val useSignature = paymentEstablishmentReceipt.useSignature
        val isCardPrePaid = paymentEstablishmentReceipt.isCardPrePaid

        setFields(
            view,
            card,
            company,
            transaction,
            device,
            date,
            route,
            useSignature,
            isCardPrePaid
        )

        // Hidden even for VOUCHER, cancelling the visibility the private setFields just set.
        view.findViewById<TextView>(R.id.amountAtCardTextView).visibility = View.GONE
        view.findViewById<TextView>(R.id.labelAmountAtCardTextView).visibility = View.GONE
        if (paymentEstablishmentReceipt.card.nameExtended != null) {
            view.findViewById<TextView>(R.id.cneTextView).text = view.context.getString(
                R.string.receipt_manager_cne,
                paymentEstablishmentReceipt.card.nameExtended
            )
        } else {
            view.findViewById<TextView>(R.id.cneTextView).visibility = View.GONE
        }
        // The PIX comparison here uses the raw typeName, so a lower-case "pix" would still show
        // the application label.
        if (paymentEstablishmentReceipt.card.applicationLabel != null &&
            paymentEstablishmentReceipt.transaction.typeName != PIX
        ) {
            view.findViewById<TextView>(R.id.appLabelTextView).text =
                paymentEstablishmentReceipt.card.applicationLabel
        } else {
            view.findViewById<TextView>(R.id.appLabelTextView).visibility = View.GONE
        }

        if (paymentEstablishmentReceipt.transaction.authorizationResponseCryptogram != null) {
            view.findViewById<TextView>(R.id.arqcTextView).text =
                view.context.getString(
                    R.string.receipt_manager_arqc,
                    paymentEstablishmentReceipt.transaction.authorizationResponseCryptogram
                )
        } else {
            view.findViewById<TextView>(R.id.arqcTextView).visibility = View.GONE
        }

        // A null or whitespace-only identifier hides the AID line.
        if (paymentEstablishmentReceipt?.card?.applicationIdentifier.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.aidTextView).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.aidTextView).text =
                view.context.getString(
                    R.string.receipt_manager_aid,
                    paymentEstablishmentReceipt.card.applicationIdentifier
                )
        }
        view.findViewById<TextView>(R.id.establishmentCodeTextView).visibility = View.GONE

        val orderId: String? = paymentEstablishmentReceipt?.transaction?.orderId
        // A null orderId leaves the view untouched. A blank one is formatted but hidden.
        orderId?.let {
            view.findViewById<TextView>(R.id.orderIdTextView).text =
                view.context.getString(R.string.receipt_manager_order_id, it)
            view.findViewById<TextView>(R.id.orderIdTextView).visibility =
                if (it.isBlank()) View.GONE else View.VISIBLE
        }
        // The divider depends on installmentText here, while the client path checks
        // installmentValue and card balance.
        view.findViewById<View>(R.id.dividerValueTextView).visibility =
            if (paymentEstablishmentReceipt.transaction.installmentText != null) View.VISIBLE else View.GONE

        view.findViewById<TextView>(R.id.approvedByTextView).visibility =
            if (paymentEstablishmentReceipt.transaction.approvedWithPassword) View.VISIBLE else View.INVISIBLE

        view.findViewById<TextView>(R.id.installmentDisclaimer).visibility =
            if (paymentEstablishmentReceipt.installmentDisclaimer) View.VISIBLE else View.GONE
        val context = view.context
        val address = paymentEstablishmentReceipt?.company?.address
        // Only city and state are printed. A null address hides the line.
        address?.let {
            view.findViewById<TextView>(R.id.addressTextView).text = context.getString(
                R.string.receipt_manager_payment_address,
                it.city,
                it.state
            )
        }
        if (address == null) {
            view.findViewById<TextView>(R.id.addressTextView).visibility = View.GONE
        }
        // For card payments, the stone-id text is written first and then usually replaced by
        // updateOrgId. QRCODE and PIX payments get the QR code id label and no organization
        // prefix.
        if (paymentEstablishmentReceipt.transaction.typeName.uppercase(Locale.getDefault()) != QRCODE && paymentEstablishmentReceipt.transaction.typeName.uppercase(Locale.getDefault()) != PIX) {
            view.findViewById<TextView>(R.id.stoneIdTextView).text =
                context.getString(R.string.receipt_manager_stone_id, paymentEstablishmentReceipt.transaction.atk)
            updateOrgId(view, paymentEstablishmentReceipt)
        } else {
            view.findViewById<TextView>(R.id.stoneIdTextView).text =
                context.getString(R.string.receipt_manager_qrcode_id, paymentEstablishmentReceipt.transaction.atk)
        }
        // PIX receipts show the account message and remove the final spacer.
        if (paymentEstablishmentReceipt.transaction.typeName.uppercase(Locale.getDefault()) == PIX) {
            view.findViewById<TextView>(R.id.stoneAccountMessageTextView).visibility =
                View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.finalSpace).setVisibility(View.GONE)
        }
        updateOrgFields(view)
    }

    /**
     * Shared by both audiences. isCardPrePaid defaults to null for the client path, which hides
     * the prepaid line.
     */
    private fun setFields(
        view: View,
        card: Card,
        company: Company,
        transaction: PaymentTransaction,
        device: Device,
        date: Date,
        typeRoute: String,
        useSignature: Boolean,
        isCardPrePaid: Boolean? = null
    ) {
        // Used only to upper-case the prepaid label, so that label does not depend on the device
        // locale the way the other comparisons do.
        val locale = Locale("pt", "BR")

        if (card.name.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.cardHolderNameTextView).visibility = View.GONE
        }
        // PIX and QRCODE both print as "QRCODE". Any other type prints its typeName unchanged.
        view.findViewById<TextView>(R.id.typeOperationCardTextView).text =
            if (transaction.typeName.uppercase(Locale.getDefault()) == PIX || transaction.typeName.uppercase(Locale.getDefault()) == QRCODE) QRCODE else transaction.typeName
        // When installmentText is null, the label keeps its layout text. The emptiness check below
        // then decides whether to hide it.
        transaction.installmentText?.let {
            view.findViewById<TextView>(R.id.labelAmountInstallmentTextView).text = it
        }

        val context = view.context
        // Examples: "****1234" gives "****", "1234567" gives "1234", and "12" stays "12". Shorter
        // numbers are used whole.
        val cardNumberMax4 =
            if (card.number.length >= CARD_NUMBER_MAX) card.number.take(CARD_NUMBER_MAX) else card.number

        if (transaction.typeName.uppercase(Locale.getDefault()) == PIX) {
            view.findViewById<TextView>(R.id.brandCardAndDigitCardTextView).text =
                context.getString(R.string.receipt_manager_brand, transaction.typeName)
        } else if (cardNumberMax4.take(4) == "****") {
            view.findViewById<TextView>(R.id.brandCardAndDigitCardTextView).text =
                context.getString(R.string.receipt_manager_brand, card.brand)
        } else {
            view.findViewById<TextView>(R.id.brandCardAndDigitCardTextView).text = context.getString(
                R.string.receipt_manager_brand_and_card_number, card?.brand,
                cardNumberMax4
            )
        }
        // Only an exact "VOUCHER" shows the amount-at-card pair. The establishment path hides it
        // again afterwards.
        if (transaction.typeName == VOUCHER) {
            view.findViewById<TextView>(R.id.labelAmountAtCardTextView).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.amountAtCardTextView).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.labelAmountAtCardTextView).visibility = View.GONE
            view.findViewById<TextView>(R.id.amountAtCardTextView).visibility = View.GONE
        }
        // Reads back the text set above, so it must stay after the installmentText step. An empty
        // label is hidden.
        if (view.findViewById<TextView>(R.id.labelAmountInstallmentTextView).text.isEmpty()) {
            view.findViewById<TextView>(R.id.labelAmountInstallmentTextView).visibility =
                View.GONE
        }

        // installmentValue is truncated by toInt() and then passed to parseCentsToCurrency. When
        // it is null, the text stays as in the layout, and the check below hides it if empty.
        transaction.installmentValue?.let {
            view.findViewById<TextView>(R.id.amountInstallmentTextView).text =
                view.context.getString(
                    R.string.receipt_manager_value_money,
                    it.toInt().parseCentsToCurrency()
                )
        }
        if (view.findViewById<TextView>(R.id.amountInstallmentTextView).text.isEmpty()) {
            view.findViewById<TextView>(R.id.amountInstallmentTextView).visibility = View.GONE
        }

        if (useSignature) {
            view.findViewById<LinearLayout>(R.id.signatureFieldsLinearLayout).visibility =
                View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.signatureFieldsLinearLayout).visibility =
                View.GONE
        }
        // Only an explicit true shows the prepaid line. Both false and null hide it.
        if (isCardPrePaid == true) {
            view.findViewById<TextView>(R.id.isCardPrePaidTextView).text =
                view.context.getString(
                    R.string.receipt_pre_paid,
                    transaction.typeName.uppercase(locale)
                )
            view.findViewById<TextView>(R.id.isCardPrePaidTextView).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.isCardPrePaidTextView).visibility = View.GONE
        }

        // Runs last so the shared helper gets the final view state. Dates print as day/month/year,
        // a bullet, then 24-hour time, and amounts use receipt_manager_value_money.
        PrintCancelAndPaymentViewHelper.setFields(
            view, card, company, transaction, device, date,
            patternDate = "dd/MM/yyyy \u2022 HH:mm", dateFormatRes = 0,
            valueFormatRes = R.string.receipt_manager_value_money, typeRoute = typeRoute
        )
    }
}
