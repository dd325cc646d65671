package cielo.sdk.order

import android.content.Context
import android.os.RemoteException
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.domain.CancellationRequest
import cielo.orders.domain.CheckoutRequest
import cielo.orders.domain.Establishment
import cielo.orders.domain.Order
import cielo.orders.domain.ResultOrders
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentListener
import java.util.HashMap

/**
 * Per bind's docs, bind must be called before any other method here, and it returns before the
 * connection is finished.
 */
interface BaseOrderManager {

    /**
     * Vincula o cliente com o serviço. Deve ser chamado antes de qualquer outro método de [OrderManager] ou [MifareManager].
     *
     * Recomenda-se a chamada na [Activity.onStart] para evitar a exceção [RemoteException] em algumas das chamadas.
     *
     * Este método é *não-bloqueante*. Não será possível realizar outras operações até que o serviço conclua a ligação.
     *
     * @param context Contexto da aplicação
     * @param listener Utilize um [ServiceBindListener] se necessário acompanhar o evento de ligação.
     */
    fun bind(context: Context, listener: ServiceBindListener? = null)

    /**
     * Desvincula o cliente do serviço. Esse método deve ser chamado de acordo com o ciclo da activity.
     * ex: [Activity.onStop]
     *
     * *Não chame o bind() ao retomar a [Activity].*
     */
    fun unbind()

    /**
     * **DRAFT** - **CRIAÇÃO DE PEDIDOS EM TELA**
     *
     * Use [cielo.sdk.order.OrderManager.createDraftOrder] para criar um pedido vazio.
     *
     * O pedido é registrado localmente, de modo que é possível acessar o pedido criado, através dos métodos de pesquisa.
     *
     * Para alterar a referência use [cielo.sdk.order.OrderManager.updateOrder]:
     * @param reference referencia ex: "Uber", "IFood"
     * @return pedido criado localmente
     */
    @Throws(RemoteException::class)
    fun createDraftOrder(reference: String = "Pedido Externo"): Order?

    /**
     * Gestão de pedidos da Cielo Order Management System (OMS).
     */
    @Throws(RemoteException::class)
    fun refreshOrders(): List<Order>

    /**
     * Returns nothing, unlike refreshOrders, which hands back the orders as a List.
     */
    @Throws(RemoteException::class)
    @Deprecated("Este método ira descontinuado em versões futuras.")
    fun refreshOrdersFromServer()

    /**
     * Consulta um pedido da base local, com base no Id.
     *
     * @param id Id do pedido, dado por este [Order.id]
     */
    fun findOrderById(id: String): Order?

    /**
     * Dados necessarios para pesquisar um pedido:
     *
     * @param amount Valor total da transação em centavos, por exemplo o valor
     * R$100,00 seria passado como *amount="10000"*
     *
     * @param authCode Numero da autorização
     *
     * @param cieloCode Id unico da transação
     */
    @Throws(RemoteException::class)
    fun findOrderByReceiptData(amount: Long, authCode: String, cieloCode: String): Order?

    /**
     * Dados necessarios para pesquisar um pedido:
     *
     * @param amount Valor total da transação em centavos, por exemplo o valor
     * R$100,00 seria passado como *amount="10000"*
     *
     * @param authCode Numero da autorização
     *
     * @param cieloCode Id unico da transação
     */
    @Throws(RemoteException::class)
    @Deprecated("Este método ira descontinuado em versões futuras. Utilize: findOrderByReceiptData")
    fun findOrder(amount: Long, authCode: String, cieloCode: String): ParcelableOrder?

    /**
     * Adiciona um pedido no sistema da Cielo. Útil para criar pedidos offline, quando o vendedor tem acesso a
     * um POS off-line, com o conhecimento que o pedido será processado pela OMS em outro momento.
     *
     * Esse método é assíncrono e não garante a propagação em outro dispositivo antes de sua função chamada.
     *
     * Caso deseje manter o status de pedido atualizado, utilize o método [OrderManager.updateOrder].
     *
     * @param order Informe um pedido
     *
     * @return O valor é nulo se a função não foi executada com sucesso.
     */
    @Throws(RemoteException::class)
    fun placeOrder(order: Order): Boolean?

    /**
     * Atualiza um pedido no sistema da Cielo. O pedido é atualizado nos dispositivos propagados.
     *
     * @param order Informe o pedido atualizado.
     *
     * @return O resultado é nulo se a função não foi executada com sucesso.
     *
     * @see OrderManager.placeOrder para adicionar um pedido no cielo order manager.
     */
    @Throws(RemoteException::class)
    fun updateOrder(order: Order): Boolean?

    /**
     * Obtem os pedidos do dispositivo através do SDK.
     *
     * @param page (Opcional) Número da página
     * @param pageSize (Opcional) Quantidade máxima de pedidos retornados
     * @param statuses (Opcional) Status dos pedidos
     * @param name (Opcional) Filtro adicional da consulta
     */
    @Throws(RemoteException::class)
    fun getOrders(page: Int, pageSize: Int, statuses: Array<String>?, name: String?): MutableList<Order>

    /**
     * Obtem os pedidos do dispositivo através do SDK.
     *
     * @param pageSize Quantidade máxima de pedidos retornados
     * @param page Número da página
     */
    @Throws(RemoteException::class)
    fun retrieveOrders(pageSize: Int, page: Int): ResultOrders?

    /**
     * Realiza a consulta dos terminais disponíveis na própria máquina (MPOS).
     *
     * @param context This app context
     * @return Lista de todos os terminais disponibilizado pela máquina(MPOS).
     */
    fun retrievePaymentType(context: Context): List<PrimaryProduct>

    fun retrieveEstablishmentList(): List<Establishment>

    /**
     * Obtem todos os perfis no servidor *SMART_BULK_PAYMENT_PROFILE*,
     * antes de obter todos os perfis, assegura-se que foi realizado anteriormente a validação.
     *
     * Somente o perfil utilizado no QrCode Store com parcelamento.
     *
     * @return Lista de todos os perfis, com isso pode ser habilitado a aceitar debito, credito à vista ou credito parcelado.
     */
    fun retrieveEnabledProducts(): List<PaymentCode>

    /*   RETRIEVE ORDER */

    /**
     * Obtem os pedidos do dispositivo através do SDK.
     *
     * @param orderId Número do id do pedido.
     */
    @Deprecated("Este método ira descontinuado em versões futuras.")
    fun retrieveOrderById(orderId: String): ParcelableOrder?


    /**
     * Executa o fluxo de pagamento do pedido.
     *
     * @see [cielo.sdk.order.ServiceBindListener.onServiceBound]
     * @see [cielo.sdk.order.OrderManager.bind]
     * @param request pedido a ser completado pela transação.
     * @param paymentListener, monitora o status da transação.
     */
    fun checkoutOrder(request: CheckoutRequest, paymentListener: PaymentListener)

    /**
     * Executa o fluxo de cancelamento do pedido.
     *
     * @see [cielo.sdk.order.ServiceBindListener.onServiceBound]
     * @see [cielo.sdk.order.OrderManager.bind]
     *
     */
    fun cancelOrder(request: CancellationRequest, cancellationListener: CancellationListener)

    /**
     * Utilize este método caso deseje iniciar a transação de cancelamento na tela do SDK.
     *
     * Basta informar os seguintes parâmetros abaixo:
     *
     * @param context Utilize o contexto da sua aplicação ou activity.
     * @param orderId O identificador que você deseja solicitar atualização.
     * @param payment O pagamento que deseja cancelar.
     * @param amount Valor total do pedido em centavos ($10,00 = 1000) na independente da transação ser parcial ou total.
     */
    fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        amount: Long,
        cancellationListener: CancellationListener
    )

    /**
     * Utilize este método caso deseje iniciar a transação de cancelamento na tela do SDK.
     *
     * Basta informar os seguintes parâmetros abaixo:
     *
     * @param context Utilize o contexto da sua aplicação ou activity.
     * @param orderId O identificador que você deseja solicitar atualização.
     * @param payment O pagamento que deseja cancelar.
     * @param amount Valor total do pedido em centavos ($10,00 = 1000) na independente da transação ser parcial ou total.
     * @param requestId Caso for conciliar informe um atributo unico.
     */
    fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        amount: Long,
        requestId: String?,
        cancellationListener: CancellationListener
    )

    /**
     * Takes neither amount nor requestId. In the two documented cancelOrder overloads above,
     * amount is the whole order total in cents, even for a partial cancellation.
     */
    fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        cancellationListener: CancellationListener
    )

    /**
     * Selects the payment by PaymentCode and installments rather than by method name.
     * softDescriptor and buyer are non-null and must always be passed.
     */
    fun checkoutOrder(
        orderId: String,
        value: Long,
        paymentCode: PaymentCode,
        installments: Int,
        softDescriptor: String,
        buyer: String,
        paymentListener: PaymentListener
    )

    /**
     * Adds customParams. Its value type is Any, not Any?, so the map cannot hold null values.
     */
    fun checkoutOrder(
        orderId: String,
        value: Long,
        paymentCode: PaymentCode,
        installments: Int,
        softDescriptor: String,
        buyer: String,
        customParams: HashMap<String, Any>,
        paymentListener: PaymentListener
    )

    /**
     * The shortest PaymentCode variant, with no installments, soft descriptor or buyer.
     */
    fun checkoutOrder(
        orderId: String,
        value: Long,
        paymentCode: PaymentCode,
        paymentListener: PaymentListener
    )

    /**
     * Here externalIdentifier follows the listener. In the description-based overloads it comes
     * before installments, so positional calls must keep each order.
     */
    fun checkoutOrder(
        orderId: String,
        value: Long,
        paymentCode: PaymentCode,
        paymentListener: PaymentListener,
        externalIdentifier: String
    )

    /**
     * customParams sits before the listener, and its values must be non-null.
     */
    fun checkoutOrder(
        orderId: String,
        value: Long,
        paymentCode: PaymentCode,
        customParams: HashMap<String, Any>,
        paymentListener: PaymentListener
    )

    /**
     * Same as the overload above plus externalIdentifier, again placed after the listener.
     */
    fun checkoutOrder(
        orderId: String,
        value: Long,
        paymentCode: PaymentCode,
        customParams: HashMap<String, Any>,
        paymentListener: PaymentListener,
        externalIdentifier: String
    )

    /* CHECKOUT BASE */

    /**
     * Executa fluxo de pagamento na tela do SDK.
     *
     * @param orderId Informe o identificador do pedido à ser processado.
     * @param amount Informe o valor completo total do pedido em centavos, por exemplo $1?00 (1000).
     * @param paymentListener, monitora o status da transação.
     */
    fun checkoutOrder(orderId: String, amount: Long, paymentListener: PaymentListener)

    /**
     * Executa fluxo de pagamento na tela do SDK.
     *
     * @param orderId Informe o identificador do pedido à ser processado.
     * @param paymentListener, monitora o status da transação.
     */
    fun checkoutOrder(orderId: String, paymentListener: PaymentListener)

    /**
     * customParams variant of checkoutOrder(orderId, amount, paymentListener). amount is the order
     * total in cents, for example 1000 for 10,00.
     */
    fun checkoutOrder(
        orderId: String, amount: Long,
        customParams: java.util.HashMap<String, Any>, paymentListener: PaymentListener
    )


    /**
     * Executa fluxo de pagamento na tela do SDK.
     *
     * @see [cielo.sdk.order.ServiceBindListener.onServiceBound]
     * @see [cielo.sdk.order.OrderManager.bind]
     *
     * @param orderId Informe o identificador do pedido à ser processado.
     * @param amount Informe o valor completo total do pedido em centavos, por exemplo $1?00 (1000).
     * @param installments Informe a quantidade de parcelas do pedido
     * @param paymentListener, monitora o status da transação.
     */
    fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    )


    /**
     * description and externalIdentifier are adjacent Strings, so swapping them still compiles.
     * Every description-based overload below keeps this order.
     */
    fun checkoutOrder(
        orderId: String,
        amount: Long,
        description: String,
        externalIdentifier: String,
        paymentListener: PaymentListener
    )

    fun checkoutOrder(
        orderId: String,
        amount: Long,
        description: String,
        externalIdentifier: String,
        customParams: HashMap<String, Any>,
        paymentListener: PaymentListener
    )

    /**
     * In all description-based overloads, installments comes right after externalIdentifier.
     */
    fun checkoutOrder(
        orderId: String,
        amount: Long,
        description: String,
        externalIdentifier: String,
        installments: Int,
        paymentListener: PaymentListener
    )

    /**
     * Same parameters as checkoutOrderAdm and checkoutOrderStore, so only the method name tells
     * these flows apart.
     */
    fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    )

    /**
     * customParams variant. Because the values are typed Any, nulls cannot go into the map.
     */
    fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        customParams: java.util.HashMap<String, Any>,
        paymentListener: PaymentListener
    )


    /**
     * Executa fluxo de pagamento na tela do SDK.
     *
     * @param orderId Informe o identificador do pedido à ser processado.
     * @param amount Informe o valor completo total do pedido em centavos, por exemplo $1?00 (1000).
     * @param installments Informe a quantidade de parcelas do pedido
     * @param paymentListener, monitora o status da transação.
     *
     */
    fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    )

    /**
     * providerId follows installments and precedes the listener.
     */
    fun checkoutOrder(
        orderId: String,
        amount: Long,
        description: String,
        externalIdentifier: String,
        installments: Int,
        providerId: String,
        paymentListener: PaymentListener
    )

    /**
     * customParams goes between providerId and the listener.
     */
    fun checkoutOrder(
        orderId: String,
        amount: Long,
        description: String,
        externalIdentifier: String,
        installments: Int,
        providerId: String,
        customParams: HashMap<String, Any>,
        paymentListener: PaymentListener
    )

    /**
     * Executa fluxo de pagamento na tela do SDK.
     *
     * @param orderId Informe o identificador do pedido à ser processado.
     * @param amount Informe o valor completo total do pedido em centavos, por exemplo $1?00 (1000).
     * @param installments Informe a quantidade de parcelas do pedido
     * @param paymentListener, monitora o status da transação.
     *
     */
    fun checkoutOrder(
        orderId: String,
        amount: Long,
        description: String,
        externalIdentifier: String,
        installments: Int,
        consumer: String,
        providerId: String,
        paymentListener: PaymentListener
    )

    /**
     * consumer comes before providerId. Both are Strings, so a swapped pair compiles without
     * error.
     */
    fun checkoutOrder(
        orderId: String,
        amount: Long,
        description: String,
        externalIdentifier: String,
        installments: Int,
        consumer: String,
        providerId: String,
        customParams: HashMap<String, Any>,
        paymentListener: PaymentListener
    )

    /**
     * The listener parameter here is named listener, not paymentListener, which matters to callers
     * using named arguments.
     */
    fun checkoutOrder(
        orderId: String,
        amount: Long,
        description: String,
        externalIdentifier: String,
        installments: Int,
        customParams: HashMap<String, Any>,
        listener: PaymentListener
    )

    /**
     * customParams variant of checkoutOrderStore, placed before the listener.
     */
    fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        customParams: java.util.HashMap<String, Any>,
        paymentListener: PaymentListener
    )

    /**
     * externalIdentifier goes last, after the listener, as in the Adm and Bnk forms.
     */
    fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        customParams: java.util.HashMap<String, Any>,
        paymentListener: PaymentListener,
        externalIdentifier: String
    )

    /**
     * Adm form with externalIdentifier placed after the listener.
     */
    fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        externalIdentifier: String
    )

    /**
     * customParams comes before the listener, and its values must be non-null.
     */
    fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        customParams: java.util.HashMap<String, Any>,
        paymentListener: PaymentListener
    )

    /**
     * Takes both customParams and externalIdentifier, with externalIdentifier last.
     */
    fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        customParams: java.util.HashMap<String, Any>,
        paymentListener: PaymentListener,
        externalIdentifier: String
    )

    /**
     * Bnk form with externalIdentifier placed after the listener.
     */
    fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        externalIdentifier: String
    )

    /**
     * Takes both customParams and externalIdentifier, with externalIdentifier last.
     */
    fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        customParams: java.util.HashMap<String, Any>,
        paymentListener: PaymentListener,
        externalIdentifier: String
    )

    /**
     * Store form with externalIdentifier after the listener, matching the Adm and Bnk forms.
     */
    fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        externalIdentifier: String
    )
}
