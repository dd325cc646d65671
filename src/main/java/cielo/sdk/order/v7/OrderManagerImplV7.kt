/*
 * Resolves a PaymentCode into primary and secondary code strings with the Context extension
 * getPaymentCodes, then forwards each checkout to a string-code overload from the v6 or earlier
 * managers. The Adm, Bnk and Store variants fix the code to CREDITO_PARCELADO_ADM,
 * CREDITO_PARCELADO_BNCO or CREDITO_PARCELADO_LOJA and always pass an empty email. Variants
 * without an ec parameter build a new InfoManager on every call to read the merchant code.
 * Variants with a trailing ec use the caller's value instead. Every method comes in a plain form
 * and an options form, and the options form passes the map through unchanged.
 */
package cielo.sdk.order.v7

import android.content.Context

import cielo.orders.domain.Credentials
import cielo.sdk.info.InfoManager
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.utils.getPaymentCodes
import cielo.sdk.order.v6.OrderManagerImplv6

import java.util.HashMap

internal open class OrderManagerImplV7 internal constructor(credentials: Credentials, context: Context) : OrderManagerImplv6(credentials, context) {
    /**
     * This forwards to the eight-argument string overload, which in v6 adds an empty options map,
     * so no TOKENIZE extra is sent.
     */
    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, installments: Int, email: String, ec: String, paymentListener: PaymentListener) {
        val paymentCodes = context.getPaymentCodes(paymentCode)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments, email, ec, paymentListener)
    }

    /**
     * Settings are read on each call. If getSettings returns null or has no merchantCode, an empty
     * string is sent as MERCHANT_ID and the call still proceeds.
     */
    override fun checkoutOrderAdm(orderId: String, amount: Long, installments: Int, paymentListener: PaymentListener) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_ADM)
        val settings = InfoManager().getSettings(context)
        val merchantCode = settings?.merchantCode?: ""
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments, "", merchantCode, paymentListener)
    }

    /**
     * Uses the same settings lookup and empty-string fallback as the Adm variant, but with
     * CREDITO_PARCELADO_BNCO.
     */
    override fun checkoutOrderBnk(orderId: String, amount: Long, installments: Int, paymentListener: PaymentListener) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_BNCO)
        val settings = InfoManager().getSettings(context)
        val merchantCode = settings?.merchantCode?: ""
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments, "", merchantCode, paymentListener)
    }

    /**
     * Store counterpart using CREDITO_PARCELADO_LOJA, with the same per-call settings lookup and
     * fallback.
     */
    override fun checkoutOrderStore(orderId: String, amount: Long, installments: Int, paymentListener: PaymentListener) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_LOJA)
        val settings = InfoManager().getSettings(context)
        val merchantCode = settings?.merchantCode?: ""
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments, "", merchantCode, paymentListener)
    }

    /**
     * Passes only the two resolved codes to an inherited overload that has no installments, email
     * or merchant id parameters, unlike the ec variant below, which supplies all three.
     */
    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, paymentListener: PaymentListener) {
        val paymentCodes = context.getPaymentCodes(paymentCode)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, paymentListener)
    }

    /**
     * With no installments argument, 0 is sent. For ec "1234" the intent carries INSTALLMENTS 0L,
     * an empty EMAIL and MERCHANT_ID "1234".
     */
    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, paymentListener: PaymentListener, ec: String) {
        val paymentCodes = context.getPaymentCodes(paymentCode)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, 0,"", ec, paymentListener)
    }

    /**
     * The merchant code comes straight from ec, so no InfoManager settings lookup happens here.
     */
    override fun checkoutOrderAdm(orderId: String, amount: Long, installments: Int, paymentListener: PaymentListener, ec: String) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_ADM)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments,"",ec, paymentListener)
    }

    override fun checkoutOrderBnk(orderId: String, amount: Long, installments: Int, paymentListener: PaymentListener, ec: String) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_BNCO)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments,"",ec, paymentListener)
    }

    override fun checkoutOrderStore(orderId: String, amount: Long, installments: Int, paymentListener: PaymentListener, ec: String) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_LOJA)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments,"",ec, paymentListener)
    }


    /**
     * The options map is passed on untouched, so a TOKENIZE entry reaches the v6 intent builder
     * exactly as given.
     */
    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, installments: Int, email: String, ec: String, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        val paymentCodes = context.getPaymentCodes(paymentCode)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments, email, ec, options, paymentListener)
    }

    /**
     * Options counterpart of the settings-based Adm checkout, with the same empty-string fallback
     * for the merchant code.
     */
    override fun checkoutOrderAdm(orderId: String, amount: Long, installments: Int, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_ADM)
        val settings = InfoManager().getSettings(context)
        val merchantCode = settings?.merchantCode?: ""
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments, "", merchantCode, options, paymentListener)
    }

    override fun checkoutOrderBnk(orderId: String, amount: Long, installments: Int, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_BNCO)
        val settings = InfoManager().getSettings(context)
        val merchantCode = settings?.merchantCode?: ""
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments, "", merchantCode, options, paymentListener)
    }

    override fun checkoutOrderStore(orderId: String, amount: Long, installments: Int, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_LOJA)
        val settings = InfoManager().getSettings(context)
        val merchantCode = settings?.merchantCode?: ""
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments, "", merchantCode, options, paymentListener)
    }

    /**
     * Forwards to an inherited six-argument overload that takes no installments, email or ec.
     */
    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        val paymentCodes = context.getPaymentCodes(paymentCode)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, options, paymentListener)
    }

    /**
     * Mirrors the ec overload without options: it sends 0 installments and an empty email, and
     * passes the map through.
     */
    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, options: HashMap<String, Any>, paymentListener: PaymentListener, ec: String) {
        val paymentCodes = context.getPaymentCodes(paymentCode)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, 0,"", ec, options,  paymentListener)
    }

    /**
     * Adm checkout with options and a caller-supplied ec, so no settings lookup happens.
     */
    override fun checkoutOrderAdm(orderId: String, amount: Long, installments: Int, options: HashMap<String, Any>, paymentListener: PaymentListener, ec: String) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_ADM)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments,"",ec, options,  paymentListener)
    }

    override fun checkoutOrderBnk(orderId: String, amount: Long, installments: Int, options: HashMap<String, Any>, paymentListener: PaymentListener, ec: String) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_BNCO)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments,"",ec, options, paymentListener)
    }

    /**
     * Store variant with options and a caller-supplied ec, both forwarded unchanged with
     * CREDITO_PARCELADO_LOJA.
     */
    override fun checkoutOrderStore(orderId: String, amount: Long, installments: Int, options: HashMap<String, Any>, paymentListener: PaymentListener, ec: String) {
        val paymentCodes = context.getPaymentCodes(PaymentCode.CREDITO_PARCELADO_LOJA)
        checkoutOrder(orderId, amount, paymentCodes.primaryCode, paymentCodes.secondaryCode, installments,"",ec, options,  paymentListener)
    }
}
