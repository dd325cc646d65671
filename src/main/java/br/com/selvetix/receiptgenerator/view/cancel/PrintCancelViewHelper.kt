/*
 * Fills a cancellation receipt layout from receipt models by finding child views by id and setting
 * their text, images and visibility. Client receipts for which isDccTransaction is true are filled
 * entirely by setFieldsForDcc. Other client receipts, and all establishment receipts, go through
 * PrintCancelAndPaymentViewHelper and the shared private setFields, and then get overrides
 * specific to their kind. Later writes replace earlier ones on the same view, so call order
 * decides what is shown: updateOrgFields replaces any receipt bitmap set before it, and
 * updateOrgId runs last for establishment receipts. No state is kept between calls apart from
 * constants.
 */
package br.com.selvetix.receiptgenerator.view.cancel

import android.content.res.Resources
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.helper.DateHelper
import br.com.selvetix.receiptgenerator.helper.parseCentsToCurrency
import br.com.selvetix.receiptgenerator.model.cancel.client.CancelClientReceipt
import br.com.selvetix.receiptgenerator.model.cancel.establishment.CancelEstablishmentReceipt
import br.com.selvetix.receiptgenerator.model.common.Card
import br.com.selvetix.receiptgenerator.model.common.Company
import br.com.selvetix.receiptgenerator.model.common.isDccTransaction
import br.com.selvetix.receiptgenerator.model.common.Transaction
import br.com.selvetix.receiptgenerator.view.helper.PrintCancelAndPaymentViewHelper
import br.com.calnolio.selvetix.config.helper.OrganizationProperties
import br.com.calnolio.selvetix.config.helper.SelveTixProperties
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import java.util.Date
import java.util.Locale

class PrintCancelViewHelper {

    companion object{
        /**
         * These are resource names, not generated ids, and they are resolved at runtime through
         * OrganizationProperties. The org update methods catch Resources.NotFoundException from
         * these lookups.
         */
        private const val ORG_STRING_RESOURCE_ID = "receipt_manager_org_id"
        private const val ORG_LOGO_RESOURCE_ID = "ic_receipt_org_logo"
    }

    /**
     * Number of leading card-number characters shown next to the brand. A number shorter than this
     * is shown whole.
     */
    private val CARD_NUMBER_MAX = 4

    /**
     * Fills the whole layout by itself and does not call the shared helpers. The converted amount
     * and DCC currency go in the main value line, and the original currency and amount go in the
     * separate sale-amount field.
     */
    private fun setFieldsForDcc(view: View, receipt: CancelClientReceipt) {
        val context = view.context
        val transaction = receipt.transaction
        val total = transaction.totalAmount.parseCentsToCurrency()
        val dccInformation = receipt.dccInformation
        // The safe calls leave all of these null when the receipt has no dccInformation.
        val dccCurrency =  dccInformation?.currencyCode
        val dccExchangeRate =  dccInformation?.exchangeRateFormatted()
        val dccMarkup =  dccInformation?.markupFormatted()


        val totalDcc = dccInformation?.convertedAmountFormatted()

        view.findViewById<ConstraintLayout>(R.id.dccInformationContainer).visibility = View.VISIBLE
        // The receipt bitmap is set first. updateOrgFields then replaces it with the configured
        // drawable, unless a resource lookup fails before setImageDrawable runs.
        if (receipt.logo != null) view.findViewById<ImageView>(R.id.orgLogoImageView).setImageBitmap(receipt.logo)
        updateOrgFields(view)

        view.findViewById<TextView>(R.id.typeOperationTextView).text =
            context.getString(R.string.receipt_manager_cancel_title_english)

        val rota = context.getString(R.string.receipt_manager_route_client)
        view.findViewById<TextView>(R.id.typeRouteTextView).text = rota


        val company = receipt.company
        val address = company.address
        // The address line is written only when an address exists. Otherwise the view keeps its
        // layout text.
        if (address != null) {
            view.findViewById<TextView>(R.id.addressTextView).text = context.getString(
                R.string.receipt_manager_payment_address,
                address.city,
                address.state
            )
        }

        view.findViewById<TextView>(R.id.companyNameTextView).text = company.name
        view.findViewById<TextView>(R.id.companyTaxIdTextView).text = context.getString(
            company.stringResourceToTaxIdentificationNumber,
            company.taxIdentificationNumber
        )
        view.findViewById<View>(R.id.dividerCardHolderNameTextView).visibility = View.VISIBLE

        // Lista de palavras-chave a serem substituídas por "Credit"
        val keywordsCredito = listOf("CREDITO", "CRÉDITO")
        val transactionTypeName = transaction.typeName.uppercase(Locale.getDefault())
        // Any type name containing either spelling is replaced by "Credit". For example, "Crédito
        // à vista" is uppercased to "CRÉDITO À VISTA", which matches, so "Credit" is shown.
        // "DÉBITO" does not match and is shown in uppercase as it is.
        val modifiedTransactionTypeName = if (keywordsCredito.any { transactionTypeName.contains(it) }) {
            "Credit"
        } else {
            transactionTypeName
        }
        view.findViewById<TextView>(R.id.transactionTypeName).text =
            context.getString(R.string.receipt_manager_transaction_type_name, modifiedTransactionTypeName)

        view.findViewById<TextView>(R.id.valueTextView).text =
            if (transaction.totalAmount > 0)
                context.getString(R.string.receipt_manager_currency_code_and_value_money, dccCurrency , totalDcc)
            else ""

        val date = receipt.date
        // Only a lowercase first character is title-cased. Digits and uppercase characters stay as
        // they are.
        val formattedDate = DateHelper.formatDateToString(date, "dd/MM/yyyy • HH:mm").replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }


        view.findViewById<TextView>(R.id.dateAndHourTextView).text =
            context.getString(R.string.receipt_manager_date_and_time_canceled_english, formattedDate )
        view.findViewById<View>(R.id.dividerValueTextView).visibility = View.VISIBLE

        view.findViewById<TextView>(R.id.transactionDccCurrency).text = dccCurrency
        // The format arguments are passed in this order: the source currency code, the formatted
        // rate, then the DCC currency code.
        view.findViewById<TextView>(R.id.transactionDccExchangeRate).text = context.getString(R.string.receipt_manager_transaction_exchange_rate, transaction.currencyCode, dccExchangeRate, dccCurrency)
        view.findViewById<TextView>(R.id.transactionDccMarkUp).text = context.getString(R.string.receipt_manager_transaction_mark_up, dccMarkup)
        // The original sale amount is shown in the transaction's own currency, converted from
        // cents by parseCentsToCurrency.
        view.findViewById<TextView>(R.id.transactionDccSaleAmount).text = context.getString(R.string.receipt_manager_currency_code_and_value_money, transaction.currencyCode, total)




        // For example, "****1234" gives "****", "5234987612341234" gives "5234", and a
        // two-character number "12" is kept whole as "12".
        val cardNumberStart =
            if (receipt.card.number.length >= CARD_NUMBER_MAX) receipt.card.number.take(
                CARD_NUMBER_MAX
            ) else receipt.card.number
        // A masked prefix is treated as having no usable digits, so only the brand is printed.
        if (cardNumberStart.take(4) == "****") {
            view.findViewById<TextView>(R.id.brandCardAndDigitCardTextView).text =
                context.getString(R.string.receipt_manager_brand, receipt.card.brand)
        } else {
            view.findViewById<TextView>(R.id.brandCardAndDigitCardTextView).text =
                context.getString(
                    R.string.receipt_manager_brand_and_card_number,
                    receipt.card.brand,
                    cardNumberStart
                )
        }

        view.findViewById<TextView>(R.id.authorizationCodeTextView).text =
            context.getString(R.string.receipt_manager_stone_id, transaction.authorizationCode)
        view.findViewById<TextView>(R.id.serialAndVersionTextView).text =
            context.getString(
                R.string.receipt_manager_serial_with_version,
                receipt.device.serial,
                receipt.device.version
            )
    }

    /**
     * Loads the organization logo and its size from configuration into orgLogoImageView. If any
     * lookup throws Resources.NotFoundException, the remaining steps are skipped and the message
     * is printed. Steps that already ran stay applied, for example the drawable is set but the
     * size is not.
     */
    private fun updateOrgFields(view: View) {
        try {
            val context = view.context
            val config: SelveTixProperties =
                OrganizationProperties(context)
            val logo = config.getDrawableResource(ORG_LOGO_RESOURCE_ID)
            // mutate() gives this drawable its own state, so the tint does not reach other users
            // of the same resource. SRC_IN keeps the logo's alpha and paints every visible pixel
            // black.
            logo.mutate().setColorFilter(
                ContextCompat.getColor(view.context, R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            view.findViewById<ImageView>(R.id.orgLogoImageView).setImageDrawable(logo.current)
            // The dimension values are cut to whole pixels by toInt(), for example 48.7 becomes
            // 48.
            view.findViewById<ImageView>(R.id.orgLogoImageView).layoutParams.height =
                config.getDimensionResource("receipt_org_logo_height").toInt()
            view.findViewById<ImageView>(R.id.orgLogoImageView).layoutParams.width =
                config.getDimensionResource("receipt_org_logo_width").toInt()
        } catch (e: Resources.NotFoundException) {
            println("Config App not found")
        }
    }

    /**
     * Writes the organization name and atk into stoneIdTextView. A null atk leaves the view alone
     * and an empty one hides it. Because this runs after setFields, its text replaces the earlier
     * one. If the name lookup fails, the earlier text stays.
     */
    private fun updateOrgId(view: View, receipt: CancelEstablishmentReceipt) {
        try {
            val context = view.context
            val config: SelveTixProperties =
                OrganizationProperties(context)
            val atk = receipt.transaction.atk
            if (atk != null) {
                val orgName = config.getStringResource(ORG_STRING_RESOURCE_ID)
                if (atk.isEmpty()) {
                    view.findViewById<TextView>(R.id.stoneIdTextView).visibility = View.GONE
                } else {
                    view.findViewById<TextView>(R.id.stoneIdTextView).text = "$orgName: $atk"
                }
            }
        } catch (e: Resources.NotFoundException) {
            println("Config App not found")
        }
    }

    /**
     * Public entry point for client receipts. The DCC check decides between the dedicated layout
     * filler and the shared path.
     */
    fun setFields(view: View,
                           cancelClientReceipt: CancelClientReceipt) {
        if (cancelClientReceipt.isDccTransaction()) {
            setFieldsForDcc(view, cancelClientReceipt)
        } else {
            // The shared helper is given the card here, while the establishment path passes null.
            PrintCancelAndPaymentViewHelper.setFields(
                view,
                cancelClientReceipt.company.address,
                cancelClientReceipt.card
            )

            val rota = view.context.getString(R.string.receipt_manager_route_client)
            // The ARQC line is always hidden on the client copy of a non-DCC receipt.
            view.findViewById<TextView>(R.id.arqcTextView).visibility = View.GONE

            setFields(
                view,
                cancelClientReceipt.card,
                cancelClientReceipt.company,
                cancelClientReceipt.transaction,
                cancelClientReceipt.device,
                cancelClientReceipt.date,
                rota
            )
            if (cancelClientReceipt.logo != null) view.findViewById<ImageView>(R.id.orgLogoImageView)
                .setImageBitmap(cancelClientReceipt.logo)

            // Overrides the transaction-type text set by the shared helpers with the uppercased
            // name followed by a colon.
            val typeNameTransaction = cancelClientReceipt.transaction.typeName?.uppercase(Locale.getDefault())
            view.findViewById<TextView>(R.id.transactionTypeName).text =
                "$typeNameTransaction: "
            updateOrgFields(view)
        }
    }

    /**
     * Public entry point for establishment receipts. The steps after the shared setFields override
     * its output with AID, ARQC, atk and PIX-specific visibility.
     */
    fun setFields(
        view: View,
        cancelEstablishmentReceipt: CancelEstablishmentReceipt
    ) {

        val rota = view.context.getString(R.string.receipt_manager_route_establishment)

        setFields(
            view,
            cancelEstablishmentReceipt.card,
            cancelEstablishmentReceipt.company,
            cancelEstablishmentReceipt.transaction,
            cancelEstablishmentReceipt.device,
            cancelEstablishmentReceipt.date,
            rota,
            cancelEstablishmentReceipt.isCardPrePaid
        )

        // Passing null for the card makes this call use only the company address.
        PrintCancelAndPaymentViewHelper.setFields(
            view,
            cancelEstablishmentReceipt.company.address,
            null
        )
        if (cancelEstablishmentReceipt.logo != null) view.findViewById<ImageView>(R.id.orgLogoImageView)
            .setImageBitmap(cancelEstablishmentReceipt.logo)

        val atk = cancelEstablishmentReceipt.transaction.atk
        // The view is made visible whenever atk is present and hidden again only when atk is
        // empty. When atk is null, the visibility is not changed.
        if (atk != null) {
            view.findViewById<TextView>(R.id.stoneIdTextView).visibility = View.VISIBLE
            if (atk.isEmpty()) {
                view.findViewById<TextView>(R.id.stoneIdTextView).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.stoneIdTextView).text =
                    "ACMEID: $atk"
            }
        }

        val typeNameTransaction = cancelEstablishmentReceipt.transaction.typeName?.uppercase(Locale.getDefault())
        view.findViewById<TextView>(R.id.transactionTypeName).text =
            "$typeNameTransaction: "

        val aid = cancelEstablishmentReceipt.applicationIdentifier?.uppercase(Locale.getDefault())
        // The AID and ARQC lines are each hidden when their value is null or empty. Otherwise they
        // show the value uppercased after a fixed label.
        if (aid != null && aid.isNotEmpty()) view.findViewById<TextView>(R.id.aidTextView).text =
            "AID $aid" else view.findViewById<TextView>(R.id.aidTextView).visibility = View.GONE

        val arqc = cancelEstablishmentReceipt.authorizationResponseCryptogram?.uppercase(Locale.getDefault())
        if (arqc != null && arqc.isNotEmpty()) view.findViewById<TextView>(R.id.arqcTextView).text =
            "ARQC $arqc" else view.findViewById<TextView>(R.id.arqcTextView).visibility = View.GONE

        val transactionType = cancelEstablishmentReceipt.transaction.typeName.uppercase(Locale.getDefault())

        // The match is exact after uppercasing, so "Pix" matches but "PIX QR" does not. For PIX,
        // the ID container and authorization code are hidden, and atk is shown in the QR-code
        // container instead.
        if (transactionType == "PIX") {
            view.findViewById<ConstraintLayout>(R.id.stoneIdContainer).visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.qrCodeIdContainer).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.authorizationCodeTextView).visibility = View.GONE
            val qrCode = cancelEstablishmentReceipt.transaction.atk
            if (qrCode != null) view.findViewById<TextView>(R.id.qrCodeTextView).text = qrCode
        }

        // This order matters: the logo is applied after the receipt bitmap, and updateOrgId
        // overwrites the atk text set above.
        updateOrgFields(view)
        updateOrgId(view, cancelEstablishmentReceipt)
    }

    /**
     * Shared by both non-DCC paths. It writes the brand line and the prepaid line, then hands the
     * remaining fields to PrintCancelAndPaymentViewHelper with the cancel date and value string
     * ids. isCardPrePaid defaults to null, which the client path relies on to hide the prepaid
     * line.
     */
    private fun setFields(view: View,
                          card: Card,
                          company: Company,
                          transaction: Transaction,
                          device: Device,
                          date: Date,
                          typeRoute: String,
                          isCardPrePaid: Boolean? = null) {
        // The pt-BR locale is used only for the prepaid text. Other uppercasing uses the device
        // default locale.
        val locale = Locale("pt", "BR")
        val uppercaseIfNeeded = transaction.typeName.uppercase(Locale.getDefault())
        // For PIX, the brand line shows the transaction type instead of card data, and
        // isCardPrePaidTextView is not touched.
        if (uppercaseIfNeeded == "PIX") {
            view.findViewById<TextView>(R.id.brandCardAndDigitCardTextView).text =
                view.context.getString(R.string.receipt_manager_brand, transaction.typeName.uppercase(Locale.getDefault()))
        } else {
            val cardNumberStart = if (card.number.length >= CARD_NUMBER_MAX) card.number.take(
                CARD_NUMBER_MAX ) else card.number

            // Only an explicit true shows the prepaid line. Both false and null hide it.
            if (isCardPrePaid == true) {
                view.findViewById<TextView>(R.id.isCardPrePaidTextView).text =
                    view.context.getString(R.string.receipt_pre_paid, transaction.typeName.uppercase(locale))
                view.findViewById<TextView>(R.id.isCardPrePaidTextView).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.isCardPrePaidTextView).visibility = View.GONE
            }

            if (cardNumberStart.take(4) == "****") {
                view.findViewById<TextView>(R.id.brandCardAndDigitCardTextView).text =
                    view.context.getString(R.string.receipt_manager_brand, card.brand)
            } else {
                view.findViewById<TextView>(R.id.brandCardAndDigitCardTextView).text =
                    view.context.getString(R.string.receipt_manager_brand_and_card_number, card.brand, cardNumberStart)
            }
        }

        // The date is formatted with the same day/month/year and time pattern used in the DCC
        // path.
        PrintCancelAndPaymentViewHelper.setFields(
            view,
            card,
            company,
            transaction,
            device,
            date,
            "dd/MM/yyyy • HH:mm",
            R.string.receipt_manager_date_and_time_canceled,
            R.string.receipt_manager_value_money,
            typeRoute
        )
    }
}
