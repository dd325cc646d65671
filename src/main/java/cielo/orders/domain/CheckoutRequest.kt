package cielo.orders.domain

import cielo.sdk.order.payment.PaymentCode

import java.security.InvalidParameterException
import java.util.HashMap

/**
 * Objeto com todos os dados necessários para solicitar o pagamento de uma [Order].
 *
 * @property orderId ID do pedido.
 * @property amount Valor do pedido. Este valor deve, impreterivelmente, ter a mesma cifra decimal da moeda corrente.
 * @property ec Habilita o multi merchant / payfac.
 * @property email Email do cliente.
 * @property paymentCode Habilita o cliente a forçar o uso de um determinado meio de pagamento.
 * @property installments Quantidade de parcelas em checkouts de crédito.
 * @property subAcquirer Sub-adquirente da transação.
 * @property options Mapa com demais opções não fortemente tipadas.
 */
class CheckoutRequest private constructor(
    val orderId: String?,
    val amount: Long,
    val ec: String?,
    val email: String?,
    val paymentCode: PaymentCode?,
    val installments: Int,
    val subAcquirer: SubAcquirer?,
    val options: HashMap<String, Any>?
) {

    /**
     * Only orderId is required: build() throws if it was never set. Other fields stay null, or 0
     * for numbers.
     */
    class Builder {
        private var orderId: String? = null
        /**
         * Written in the currency's smallest unit, so 10,50 with two decimals is 1050. It stays 0
         * unless amount() is called.
         */
        private var amount: Long = 0
        private var ec: String? = null
        private var email: String? = null
        private var paymentCode: PaymentCode? = null
        /**
         * Stays 0 unless installments() is called. build() does not check the count.
         */
        private var installments: Int = 0
        private var subAcquirer: SubAcquirer? = null
        /**
         * The map is stored by reference, not copied, so later changes by the caller show in the
         * request.
         */
        private var options: HashMap<String, Any>? = null

        /**
         * Configura o objeto com o ID do pedido.
         */
        fun orderId(orderId: String) = apply { this.orderId = orderId }

        /**
         * Configura o objeto com o valor do pedido.
         * Este valor deve, impreterivelmente, ter a mesma cifra decimal da
         * moeda corrente.
         */
        fun amount(amount: Long) = apply { this.amount = amount }

        /**
         * Configura o id da loja (filial).
         */
        fun ec(ec: String) = apply { this.ec = ec }

        /**
         * Configura o email do cliente.
         */
        fun email(email: String) = apply { this.email = email }

        /**
         * Configura o tipo de pagamento do pedido.
         */
        fun paymentCode(paymentCode: PaymentCode) = apply { this.paymentCode = paymentCode }

        /**
         * Configura a quantidade de parcelas em pagamentos com cartão de crédito.
         */
        fun installments(installments: Int) = apply { this.installments = installments }

        /**
         * Configura o subAquirer emissor da transação original.
         */
        fun subAcquirer(subAcquirer: SubAcquirer) = apply { this.subAcquirer = subAcquirer }

        /**
         * Configura opcionais em mapa.
         */
        fun options(options: HashMap<String, Any>) = apply { this.options = options }

        /**
         * Monta e retorna a [CheckoutRequest].
         */
        fun build(): CheckoutRequest {
            val checkoutRequest: CheckoutRequest

            // The orderId() setter takes a non-null String, so null here only means that setter
            // was never called.
            checkoutRequest = if(orderId != null){
                 CheckoutRequest(
                    orderId = orderId,
                    amount = amount,
                    ec = ec,
                    email = email,
                    paymentCode = paymentCode,
                    installments = installments,
                    subAcquirer = subAcquirer,
                    options = options)

            } else{
                // Thrown before any request exists, so a checkout without an order ID is never
                // built.
                throw InvalidParameterException("Order ID não pode ser nulo.")
            }

            return checkoutRequest
        }
    }
}
