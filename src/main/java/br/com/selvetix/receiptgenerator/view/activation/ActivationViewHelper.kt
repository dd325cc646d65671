/*
 * Builds the one-view activation receipt. createView inflates the activation layout, then
 * setFields fixes the date pattern and hands off to fillViewData. fillViewData first applies
 * organization branding through updateOrgFields and then fills company, address and device fields
 * from the ActivationClientReceipt. Branding values are OrganizationProperties resources looked up
 * by name. If one is missing, the branding step stops early, but the receipt data is still
 * written.
 */
package br.com.selvetix.receiptgenerator.view.activation

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.helper.DateHelper
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.activation.client.ActivationClientReceipt
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper
import br.com.calnolio.selvetix.config.helper.OrganizationProperties

class ActivationViewHelper : PrintViewContract {

    private fun fillViewData(v: View, receipt: ActivationClientReceipt, pattern: String) {
        val formattedTime = DateHelper.formatDateToString(receipt.date, pattern)
        // Branding runs before the logo check, so a logo carried by the receipt replaces the
        // organization's drawable, and a null logo leaves the branded one in place.
        updateOrgFields(v)
        val logo = receipt.logo
        if (logo != null) {
            v.findViewById<ImageView>(R.id.orgLogoImageView).setImageBitmap(logo)
        }
        with(v) {
            findViewById<TextView>(R.id.activationDateTextView).text =
                context.getString(R.string.receipt_manager_activation_date, formattedTime)
            with(receipt.company) {
                findViewById<TextView>(R.id.fantasyNameValueTextView).text = this.name
                // Brand names are joined with BRANDS_SEPARATOR, so brands "A" and "B" show as "A,
                // B", and an empty list leaves the field empty.
                findViewById<TextView>(R.id.brandsValueTextView).text =
                    this.brandNames.joinToString(separator = BRANDS_SEPARATOR)
                findViewById<TextView>(R.id.labelTaxIdentificationNumberValueTextView).setText(
                    if (isCpf) R.string.receipt_manager_cpf_title else R.string.receipt_manager_cnpj_title
                )
                findViewById<TextView>(R.id.taxIdentificationNumberValueTextView).text =
                    taxIdentificationNumber

                // Street and number share one line, so street "Main" and number "12" become "Main,
                // 12".
                val address = String.format("%s, %s", this.address.street, this.address.number)
                findViewById<TextView>(R.id.addressValueTextView).text = address
                findViewById<TextView>(R.id.neighborhoodValueTextView).text = this.address.neighborhood
                findViewById<TextView>(R.id.postalCodeValueTextView).text = this.address.cep
                findViewById<TextView>(R.id.cityValueTextView).text = this.address.city
                findViewById<TextView>(R.id.stateValueTextView).text = this.address.state

                findViewById<TextView>(R.id.stoneCodeValueTextView).text = stoneId
            }
            with(receipt.activationDevice) {
                findViewById<TextView>(R.id.manufactureValueTextView).text = manufacturerName
                findViewById<TextView>(R.id.modelValueTextView).text = deviceModel
                findViewById<TextView>(R.id.serialValueTextView).text = serial
                findViewById<TextView>(R.id.appVersionValueTextView).text = version
                findViewById<TextView>(R.id.mobileCompanyValueTextView).text = phoneProviderName
                findViewById<TextView>(R.id.ccidValueTextView).text = ccid
            }
        }
    }

    private fun setFields(v: View, receipt: ActivationClientReceipt) {
        // Day, month and four-digit year, a bullet character, then 24-hour hours and minutes; the
        // result fills the activation date string resource.
        val pattern = "dd/MM/yyyy \u2022 HH:mm"
        fillViewData(v, receipt, pattern)
    }

    private fun updateOrgFields(view: View) {
        try {
            val orgConfig = OrganizationProperties(view.context)
            with(view) {
                findViewById<ImageView>(R.id.orgLogoImageView).setImageDrawable(orgConfig.getDrawableResource("ic_receipt_org_logo"))
                // Dimension values are truncated by toInt before they become the logo's layout
                // height and width.
                findViewById<ImageView>(R.id.orgLogoImageView).layoutParams.height =
                    orgConfig.getDimensionResource("receipt_org_logo_height").toInt()
                findViewById<ImageView>(R.id.orgLogoImageView).layoutParams.width =
                    orgConfig.getDimensionResource("receipt_org_logo_width").toInt()
                findViewById<TextView>(R.id.welcomeTextView).text = orgConfig.getStringResource("receipt_manager_activation_welcome")
                findViewById<TextView>(R.id.checkDataInfoMessageTextView).text = orgConfig.getStringResource("receipt_manager_activation_check_info")

                // When the organization name equals "ton", the labelStoneCodeValueTextView and
                // stoneCodeValueTextView views are hidden with GONE, so they take no space.
                if (orgConfig.getOrgName() == "ton") {
                    findViewById<TextView>(R.id.labelStoneCodeValueTextView).visibility = View.GONE
                    findViewById<TextView>(R.id.stoneCodeValueTextView).visibility = View.GONE
                }
            }
        } catch (e: Resources.NotFoundException) {
            println("Config App not found")
        }
    }

    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {
        val view = PrintViewHelper.inflateViewBaseOnMeasureSpec(context,
            R.layout.receipt_manager_activation)
        // The cast throws for any other subtype, and GetReceiptImpl routes only
        // ActivationClientPrintReceipt here.
        setFields(view, (printTypeReceipt as PrintTypeReceipt.ActivationClientPrintReceipt).activationClientReceipt)
        return listOf(view)
    }

    companion object {
        private const val BRANDS_SEPARATOR = ", "
    }
}
