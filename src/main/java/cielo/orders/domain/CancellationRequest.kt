package cielo.orders.domain

import java.util.HashMap

/**
 * Objeto com todos os dados necessários para solicitar o cancelamento de uma [Order].
 *
 * @property orderId ID do pedido a ser cancelado.
 * @property amount Valor do pedido a ser cancelado. Este valor deve, impreterivelmente, ter a mesma cifra decimal da moeda corrente.
 * @property ec Habilita o multi merchant / payfac.
 * @property cieloCode NSU da transação.
 * @property authCode Código de autorização do cartão utilizado.
 * @property options Mapa com demais opções não fortemente tipadas.
 */
class CancellationRequest private constructor(
    val orderId: String?,
    val amount: Long,
    val ec: String?,
    val cieloCode: String?,
    val authCode: String?,
    val options: HashMap<String, Any>?
) {

    /**
     * Every field is optional and build() checks nothing, so unset text fields reach the request
     * as null and amount as 0.
     */
    class Builder {
        private var orderId: String? = null
        /**
         * Stays 0 unless value() is called. It is written in the currency's smallest unit, so
         * 10,50 with two decimals is 1050.
         */
        private var amount: Long = 0
        private var ec: String? = null
        private var cieloCode: String? = null
        private var authCode: String? = null
        /**
         * The map is stored by reference, not copied, so later changes by the caller show in the
         * built request.
         */
        private var options: HashMap<String, Any>? = null

        /**
         * Configura o objeto com o ID do pedido a ser cancelado.
         */
        fun orderId(orderId: String) = apply { this.orderId = orderId }

        /**
         * Configura o objeto com o valor do pedido a ser cancelado.
         * Este valor deve, impreterivelmente, ter a mesma cifra decimal da
         * moeda corrente.
         */
        fun value(amount: Long) = apply { this.amount = amount }

        /**
         * Configura o id da loja (filial).
         */
        fun ec(ec: String) = apply { this.ec = ec }

        /**
         * Configura o NSU proveniente no recibo de uma transação.
         */
        fun cieloCode(cieloCode: String) = apply { this.cieloCode = cieloCode }

        /**
         * Configura o código de autorização proveniente do cartão utilizado.
         */
        fun authCode(authCode: String) = apply { this.authCode = authCode }

        /**
         * Configura opcionais em mapa.
         */
        fun options(options: HashMap<String, Any>) = apply { this.options = options }

        /**
         * Monta e retorna a [CancellationRequest].
         */
        fun build() = CancellationRequest(
            orderId = orderId,
            amount = amount,
            ec = ec,
            cieloCode = cieloCode,
            authCode = authCode,
            options = options
        )
    }
}
