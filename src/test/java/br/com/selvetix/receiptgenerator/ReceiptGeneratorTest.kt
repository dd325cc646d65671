/*
 * Robolectric tests, with native graphics, for the receipt generator.
 * ReceiptManagerContract.getReceipt turns each PrintTypeReceipt into bitmaps, and the view helpers
 * such as CancelAndPaymentViewHelper and ReportViewHelper build the views behind them. The fixture
 * builders below fill each receipt model with fixed company, device and transaction data, and
 * every amount is given in cents. The tests read the texts and visibility of those views, and they
 * check the cents and date formatting helpers directly.
 */
package br.com.selvetix.receiptgenerator

import android.content.Context
import android.view.View
import android.widget.TextView
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import br.com.selvetix.receiptgenerator.helper.DateHelper
import br.com.selvetix.receiptgenerator.helper.parseCentsToCurrency
import br.com.selvetix.receiptgenerator.helper.parseCentsToReal
import br.com.selvetix.receiptgenerator.model.PixReceiptData
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.activation.client.ActivationAddress
import br.com.selvetix.receiptgenerator.model.activation.client.ActivationClientReceipt
import br.com.selvetix.receiptgenerator.model.activation.client.ActivationDevice
import br.com.selvetix.receiptgenerator.model.activation.client.ActivationEstablishmentCompany
import br.com.selvetix.receiptgenerator.model.cancel.client.CancelClientReceipt
import br.com.selvetix.receiptgenerator.model.cancel.client.CancelClientTransaction
import br.com.selvetix.receiptgenerator.model.cancel.establishment.CancelEstablishmentReceipt
import br.com.selvetix.receiptgenerator.model.cancel.establishment.CancelEstablishmentTransaction
import br.com.selvetix.receiptgenerator.model.common.Address
import br.com.selvetix.receiptgenerator.model.common.Card
import br.com.selvetix.receiptgenerator.model.common.ClientCard
import br.com.selvetix.receiptgenerator.model.common.ClientCompany
import br.com.selvetix.receiptgenerator.model.common.DccInformation
import br.com.selvetix.receiptgenerator.model.common.EstablishmentCompany
import br.com.selvetix.receiptgenerator.model.payment.PaymentClientCard
import br.com.selvetix.receiptgenerator.model.payment.PaymentClientCompany
import br.com.selvetix.receiptgenerator.model.payment.PaymentEstablishmentCompany
import br.com.selvetix.receiptgenerator.model.payment.client.PaymentClientReceipt
import br.com.selvetix.receiptgenerator.model.payment.client.PaymentClientTransaction
import br.com.selvetix.receiptgenerator.model.payment.establishment.PaymentEstablishmentCard
import br.com.selvetix.receiptgenerator.model.payment.establishment.PaymentEstablishmentReceipt
import br.com.selvetix.receiptgenerator.model.payment.establishment.PaymentEstablishmentTransaction
import br.com.selvetix.receiptgenerator.model.rav.AutomaticReceipt
import br.com.selvetix.receiptgenerator.model.rav.SpotReceipt
import br.com.selvetix.receiptgenerator.model.report.ConsolidatedReport
import br.com.selvetix.receiptgenerator.model.report.DetailedReport
import br.com.selvetix.receiptgenerator.model.report.DetailedReportByBrand
import br.com.selvetix.receiptgenerator.model.report.Period
import br.com.selvetix.receiptgenerator.model.report.Report
import br.com.selvetix.receiptgenerator.model.report.ReportTypeEnum
import br.com.selvetix.receiptgenerator.model.report.salesHistory.SalesHistory
import br.com.selvetix.receiptgenerator.model.report.salesHistory.SalesHistoryTransaction
import br.com.selvetix.receiptgenerator.model.support.SupportErrorItem
import br.com.selvetix.receiptgenerator.model.support.SupportLastErrorsReceiptData
import br.com.selvetix.receiptgenerator.usecase.ReceiptManagerContract
import br.com.selvetix.receiptgenerator.view.activation.ActivationViewHelper
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.helper.CancelAndPaymentViewHelper
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper
import br.com.selvetix.receiptgenerator.view.helper.ReportViewHelper
import br.com.selvetix.receiptgenerator.view.helper.SalesHistoryHelper
import br.com.selvetix.receiptgenerator.view.rav.RavSpotViewHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.util.Calendar
import java.util.GregorianCalendar

/** Receipts drawn by ReceiptManagerContract, the texts their views hold, and the formatting rules. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReceiptGeneratorTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Every date and time shown on the receipts comes from this single fixed value, with the
     * report's start time as the only other one.
     */
    private val date = GregorianCalendar(2024, Calendar.MAY, 3, 14, 5).time
    private val device = Device("SN123", "1.2.3")
    private val address = Address("Rua A", "10", "SP", "Campinas")
    private val cnpj = "12.345.678/0001-90"

    /**
     * The amount 12345 cents prints as "R$ 123,45" and the installment 4115 as "R$ 41,15"; passing
     * "PIX" as the type name switches the copy to the QR code layout checked later.
     */
    private fun merchantPayment(typeName: String = "CREDITO") = PaymentEstablishmentReceipt(
        PaymentEstablishmentCard("ANA", "5502********1234", "MASTERCARD", null, "A0000000041010", "MASTERCARD"),
        PaymentEstablishmentCompany("Loja", cnpj, address, "SC1"),
        PaymentEstablishmentTransaction("AUT01", 12345, typeName, true, "3x sem juros", 4115, "9F26AB", "PED9", "ATK7"),
        device, date, useSignature = false, isEnlarged = false, installmentDisclaimer = true
    )

    /**
     * Only signature, enlarged layout and DCC data vary, so any change in the drawn height or
     * visible sections comes from them.
     */
    private fun clientPayment(signature: Boolean = false, enlarged: Boolean = false, dcc: DccInformation? = null) =
        PaymentClientReceipt(
            PaymentClientCard("ANA", "************1234", "VISA", null, null, null),
            PaymentClientCompany("Loja", cnpj, address, "SC1"),
            PaymentClientTransaction("AUT01", 12345, "Crédito à vista", false, null, null, null, null, "ATK7"),
            dcc, device, date, useSignature = signature, isEnlarged = enlarged
        )

    /**
     * Two brand rows under one credit kind; the report test finds the title only on the first of
     * them.
     */
    private fun report(consolidated: ConsolidatedReport?) = Report(
        consolidated,
        listOf(DetailedReport("Crédito", listOf(
            DetailedReportByBrand("VISA", 10000, 500, 9500, 2, 1),
            DetailedReportByBrand("ELO", 2000, 0, 2000, 1, 0)
        ))),
        ReportTypeEnum.CONSOLIDATED,
        Period(GregorianCalendar(2024, Calendar.MAY, 1, 8, 0).time, date),
        address, EstablishmentCompany("Loja", cnpj, address), device
    )

    /**
     * Transaction amounts run 1050, 1051 and so on in cents, so the first prints as "R$ 10,50".
     */
    private fun sales(count: Int) = SalesHistory(address, cnpj, "SN123", "03/05/2024", List(count) {
        SalesHistoryTransaction("Crédito", "VISA", date, "Aprovada", 1050L + it)
    }, "Loja")

    /**
     * Only the status varies; the other texts are already formatted strings that the view shows as
     * given.
     */
    private fun spot(status: String) = SpotReceipt("SC1", "Loja", "03/05/2024", cnpj, status, "R$ 90,00",
        "R$ 100,00", "Taxa", "R$ 10,00", "04/05/2024", "Pedido recebido")

    /**
     * The tax id's format decides the label: the CPF-shaped value in the activation test gets
     * "CPF", and the brands are joined with ", ".
     */
    private fun activation(taxId: String, vararg brands: String) = ActivationClientReceipt(
        ActivationEstablishmentCompany("Loja", taxId, "SC1",
            ActivationAddress("Rua A", "10", "SP", "Campinas", "Centro", "13000-000"), brands.toList()),
        ActivationDevice("SN123", "1.2.3", "Maker", "P2", "Operadora", "8955"), date
    )

    /**
     * Each created view is also rendered through generateBitmapFromView, and onEach hands back the
     * same list for the text checks.
     */
    private fun views(helper: PrintViewContract, receipt: PrintTypeReceipt) =
        helper.createView(context, receipt).onEach { PrintViewHelper.generateBitmapFromView(it) }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.assertTexts(vararg expected: Pair<Int, String>) =
        expected.forEach { (id, text) -> assertEquals(text, text(id)) }
    /**
     * A view that is INVISIBLE or GONE both count as not shown.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun drawsEveryKindAtThePrinterWidthAsTallAsItsContent() {
        val getReceipt = ReceiptManagerContract.getReceipt(context)
        // Every bitmap must be 384 pixels wide whatever the receipt kind.
        fun draw(receipt: PrintTypeReceipt) = getReceipt.run(receipt).onEach { assertEquals(384, it.width) }
        // Two error items, with the index put into each item's time and id text.
        val errors = SupportLastErrorsReceiptData("Rua A, 10", cnpj, "SN123", "Loja",
            List(2) { SupportErrorItem("03/05 14:0$it", "Crédito", "P$it", "Recusada") })
        val counts = listOf(
            PrintTypeReceipt.PaymentEstablishmentPrintReceipt(merchantPayment()),
            PrintTypeReceipt.PaymentClientPrintReceipt(clientPayment()),
            PrintTypeReceipt.CancelEstablishmentPrintReceipt(CancelEstablishmentReceipt(Card(null, "4111****", "VISA"),
                EstablishmentCompany("Loja", cnpj, null), CancelEstablishmentTransaction("AUT9", 990, "DEBITO", null, "ATK"),
                device, date, null, null, null)),
            PrintTypeReceipt.CancelClientPrintReceipt(CancelClientReceipt(ClientCard("ANA", "4111****", "VISA"),
                ClientCompany("Loja", cnpj, address), CancelClientTransaction("AUT9", 990, "debito", null, "ATK"),
                device = device, date = date)),
            PrintTypeReceipt.ReportPrintReceipt(report(null)),
            PrintTypeReceipt.ActivationClientPrintReceipt(activation(cnpj)),
            PrintTypeReceipt.RavSpotReceipt(spot("Aprovado")),
            PrintTypeReceipt.RavAutomaticReceipt(AutomaticReceipt("SC1", "Loja", date, cnpj, "CNPJ", 1.5)),
            PrintTypeReceipt.PixReceipt(PixReceiptData("0001", "loja@example.com", cnpj, "12345-6")),
            PrintTypeReceipt.SupportLastErrorsReceipt(errors),
            PrintTypeReceipt.SalesHistoryReceipt(sales(2)),
            PrintTypeReceipt.PrinterCheckupReceipt("SN123")
        ).map { receipt -> draw(receipt).also { all -> all.forEach { assertTrue(it.height > 10) } }.size }
        // Most kinds fit one bitmap; the report gives four (consolidated, one per brand row,
        // footer), and the two-item error list and two-transaction sales history also give four.
        assertEquals(listOf(1, 1, 1, 1, 4, 1, 1, 1, 1, 4, 4, 1), counts)

        val plain = draw(PrintTypeReceipt.PaymentClientPrintReceipt(clientPayment())).single().height
        // A signature area and the enlarged layout each make the single bitmap taller than the
        // plain client copy.
        assertTrue(draw(PrintTypeReceipt.PaymentClientPrintReceipt(clientPayment(signature = true))).single().height > plain)
        assertTrue(draw(PrintTypeReceipt.PaymentClientPrintReceipt(clientPayment(enlarged = true))).single().height > plain)
        // Sales history grows by one bitmap per transaction: two give four and six give eight.
        assertEquals(8, draw(PrintTypeReceipt.SalesHistoryReceipt(sales(6))).size)
    }

    @Test
    fun merchantPaymentCopyHoldsTheTransaction() {
        // The merchant copy shows city and state, the serial with a "v" before the version, and
        // the brand followed by the mask's first four digits.
        val view = views(CancelAndPaymentViewHelper(), PrintTypeReceipt.PaymentEstablishmentPrintReceipt(merchantPayment())).single()
        view.assertTexts(
            R.id.typeRouteTextView to "VIA ESTABELECIMENTO",
            R.id.companyTaxIdTextView to "CNPJ: $cnpj",
            R.id.addressTextView to "Campinas - SP",
            R.id.serialAndVersionTextView to "S/N: SN123 - v1.2.3",
            R.id.dateAndHourTextView to "03/05/2024 \u2022 14:05",
            R.id.valueTextView to "R$ 123,45",
            R.id.labelAmountInstallmentTextView to "3x sem juros",
            R.id.amountInstallmentTextView to "R$ 41,15",
            R.id.brandCardAndDigitCardTextView to "MASTERCARD 5502",
            R.id.authorizationCodeTextView to "AUT: AUT01",
            R.id.aidTextView to "AID A0000000041010",
            R.id.arqcTextView to "ARQC 9F26AB",
            R.id.orderIdTextView to "Pedido: PED9",
            R.id.stoneIdTextView to "ID: ATK7"
        )
        assertTrue(view.shown(R.id.approvedByTextView) && view.shown(R.id.installmentDisclaimer))
        // Without a PIX type the account message stays hidden, as does the on-card amount.
        assertTrue(!view.shown(R.id.amountAtCardTextView) && !view.shown(R.id.stoneAccountMessageTextView))

        // With type name "PIX" the brand text becomes "PIX", the operation "QRCODE" and the ID
        // label "ID QR Code:", and the final space is hidden.
        val pix = views(CancelAndPaymentViewHelper(), PrintTypeReceipt.PaymentEstablishmentPrintReceipt(merchantPayment("PIX"))).single()
        pix.assertTexts(
            R.id.brandCardAndDigitCardTextView to "PIX",
            R.id.typeOperationCardTextView to "QRCODE",
            R.id.stoneIdTextView to "ID QR Code: ATK7"
        )
        assertTrue(pix.shown(R.id.stoneAccountMessageTextView) && !pix.shown(R.id.finalSpace))
    }

    @Test
    fun clientPaymentCopyHidesMerchantDataAndConvertsDcc() {
        // The client mask begins with asterisks, and the brand text is the brand alone.
        val view = views(CancelAndPaymentViewHelper(), PrintTypeReceipt.PaymentClientPrintReceipt(clientPayment())).single()
        view.assertTexts(
            R.id.typeRouteTextView to "VIA CLIENTE",
            R.id.brandCardAndDigitCardTextView to "VISA",
            R.id.typeOperationCardTextView to "Crédito à vista"
        )
        // The client copy hides the merchant-only lines, and with no DCC data the DCC section is
        // hidden too.
        listOf(R.id.stoneIdTextView, R.id.aidTextView, R.id.arqcTextView, R.id.orderIdTextView, R.id.approvedByTextView,
            R.id.amountInstallmentTextView, R.id.paymentDccContainer).forEach { assertTrue(!view.shown(it)) }

        // DCC data replaces the local amount: 2410 cents prints as "USD 24,10", the original 12345
        // moves to "BRL 123,45", rate and markup print as given, and the operation label turns to
        // "Credit:".
        val dcc = views(CancelAndPaymentViewHelper(), PrintTypeReceipt.PaymentClientPrintReceipt(
            clientPayment(signature = true, dcc = DccInformation("USD", "0.1952", "3.5%", 2410)))).single()
        assertTrue(dcc.shown(R.id.paymentDccContainer) && dcc.shown(R.id.paymentDccSignatureDisclaimer))
        dcc.assertTexts(
            R.id.typeOperationCardTextView to "Credit:",
            R.id.valueTextView to "USD 24,10",
            R.id.paymentDccSaleAmount to "BRL 123,45",
            R.id.paymentDccExchangeRate to "Exchange rate: 1 BRL = 0.1952 USD",
            R.id.paymentDccMarkup to "Markup: 3.5%"
        )
    }

    @Test
    fun cancellationCopiesHoldTheCancelledTransaction() {
        // A PIX cancellation with a CPF-shaped tax id, an empty mask and authorization code, a
        // lowercase type name and no address.
        val pix = views(CancelAndPaymentViewHelper(), PrintTypeReceipt.CancelEstablishmentPrintReceipt(CancelEstablishmentReceipt(
            Card(null, "", "PIX"), EstablishmentCompany("Loja", "123.456.789-00", null),
            CancelEstablishmentTransaction("", 5000, "pix", null, "QR42"), device, date, null, null, null))).single()
        pix.assertTexts(
            R.id.brandCardAndDigitCardTextView to "PIX",
            R.id.transactionTypeName to "PIX: ",
            R.id.companyTaxIdTextView to "CPF: 123.456.789-00",
            R.id.dateAndHourTextView to "Cancelada em 03/05/2024 \u2022 14:05",
            R.id.valueTextView to "R$ 50,00",
            R.id.qrCodeTextView to "QR42",
            R.id.stoneIdTextView to "ID: QR42"
        )
        // The id "QR42" is written into both fields, but only the QR code container is shown, and
        // the empty authorization code hides its line.
        assertTrue(pix.shown(R.id.qrCodeIdContainer) && !pix.shown(R.id.stoneIdContainer) && !pix.shown(R.id.authorizationCodeTextView))
        assertTrue(!pix.shown(R.id.addressTextView) && !pix.shown(R.id.aidTextView) && !pix.shown(R.id.arqcTextView))

        // The lowercase type name "debito" prints upper-cased with a trailing colon, and 990 cents
        // prints as "R$ 9,90".
        val client = views(CancelAndPaymentViewHelper(), PrintTypeReceipt.CancelClientPrintReceipt(CancelClientReceipt(
            ClientCard("ANA", "4111****", "VISA"), ClientCompany("Loja", cnpj, address),
            CancelClientTransaction("AUT9", 990, "debito", null, "ATK"), device = device, date = date))).single()
        client.assertTexts(
            R.id.typeRouteTextView to "VIA CLIENTE",
            R.id.brandCardAndDigitCardTextView to "VISA 4111",
            R.id.transactionTypeName to "DEBITO: ",
            R.id.valueTextView to "R$ 9,90",
            R.id.authorizationCodeTextView to "AUT: AUT9"
        )
        assertTrue(!client.shown(R.id.dccInformationContainer) && !client.shown(R.id.arqcTextView))
    }

    @Test
    fun reportHoldsTotalsAndShowsOnlyTheKindsSold() {
        // The four views arrive in order: consolidated totals, one per brand row, then the footer.
        val (consolidated, visa, elo, footer) = views(ReportViewHelper(), PrintTypeReceipt.ReportPrintReceipt(
            report(ConsolidatedReport(10000, 2000, 0, 0, 500, 12500, 3, 1))))
        consolidated.assertTexts(
            R.id.reportTypeTextView to "Relatório consolidado",
            R.id.initialDateTextView to "De 01/05/2024 às 08:00",
            R.id.finalDateTextView to "Até 03/05/2024 às 14:05",
            R.id.valueCreditTextView to "R$ 100,00",
            R.id.totalValueTextView to "R$ 125,00",
            R.id.totalTransactionsApprovedTextView to "3",
            R.id.valueQrCodeTextView to "R$ 5,00"
        )
        assertTrue(consolidated.shown(R.id.valueQrCodeTextView) && !consolidated.shown(R.id.valueWalletTextView))
        assertTrue(visa.shown(R.id.titleTextView) && !elo.shown(R.id.titleTextView))
        // The brand's cancelled 500 prints negative as "-R$ 5,00", and its 9500 total as "R$
        // 95,00".
        visa.assertTexts(
            R.id.valueCanceledTextView to "-R$ 5,00",
            R.id.totalValueTextView to "R$ 95,00"
        )
        assertEquals("Relatório sem valor fiscal.", footer.text(R.id.footerTextView))
    }

    @Test
    fun activationAndRavReceiptsHoldTheirValues() {
        val activation = views(ActivationViewHelper(),
            PrintTypeReceipt.ActivationClientPrintReceipt(activation("123.456.789-00", "VISA", "ELO"))).single()
        activation.assertTexts(
            R.id.labelTaxIdentificationNumberValueTextView to "CPF",
            R.id.brandsValueTextView to "VISA, ELO",
            R.id.addressValueTextView to "Rua A, 10",
            R.id.activationDateTextView to "Ativado em 03/05/2024 \u2022 14:05",
            R.id.welcomeTextView to "Bem-vindo! Sua maquininha está ativada."
        )
        assertTrue(activation.shown(R.id.stoneCodeValueTextView))

        val approved = views(RavSpotViewHelper(), PrintTypeReceipt.RavSpotReceipt(spot("Aprovado"))).single()
        // The name sits inside the included header layout, so it is looked up within
        // rmrsHeaderRav.
        assertEquals("Loja", approved.findViewById<View>(R.id.rmrsHeaderRav).text(R.id.hrEstablishmentName))
        assertEquals("R$ 100,00", approved.text(R.id.rmrsTxtRequestAmount))
        assertTrue(approved.shown(R.id.rmrsTxtRequestAmount) && approved.shown(R.id.rmrsTxtDateReceivement))
        val refused = views(RavSpotViewHelper(), PrintTypeReceipt.RavSpotReceipt(spot("Recusado"))).single()
        // A refused request hides both the requested amount and the receipt date.
        assertTrue(!refused.shown(R.id.rmrsTxtRequestAmount) && !refused.shown(R.id.rmrsTxtDateReceivement))
    }

    @Test
    fun formatsAmountsInCentsAndDates() {
        // The last two digits become the decimals after a comma and thousands are grouped with
        // dots, for both Long and Int receivers.
        assertEquals("123,45", 12345L.parseCentsToCurrency())
        assertEquals("1.234.567,89", 123456789.parseCentsToCurrency())
        assertEquals("0,05", 5.parseCentsToCurrency())
        // parseCentsToReal adds the "R$ " prefix, and zero still shows both decimals.
        assertEquals("R$ 0,00", 0L.parseCentsToReal())
        assertEquals("03/05 - 14:05", DateHelper.formatDateToString(date, DateHelper.PATTERN_DATE_DDMMHMM))

        // The first view is the header and the second the only transaction, whose 1050 cents
        // prints as "R$ 10,50".
        val (_, item) = views(SalesHistoryHelper(), PrintTypeReceipt.SalesHistoryReceipt(sales(1)))
        item.assertTexts(
            R.id.dateHourTextView to "03/05 - 14:05",
            R.id.amountTextView to "R$ 10,50"
        )
    }
}
