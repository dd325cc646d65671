package cielo.orders.domain

import java.io.Serializable
import java.util.UUID

/**
 * Item do carrinho com seus detalhes e os metodos de incremento e
 * decremento da quantidade
 *
 * @property sku SKU
 * @property name Nome do item
 * @property unitPrice Preço unitario
 * @property unitOfMeasure Unidade de medida
 */

class Item(
	var sku: String,
	var name: String,
	var unitPrice: Long,
	var quantity: Int,
	var unitOfMeasure: String,
	val id: String = UUID.randomUUID().toString()
) : Serializable {

	var description = ""

	var reference = ""

	//Informações customizadas em formato serializado
	var details: String = ""

	/**
	 * Decrementa a quantidade do item
	 *
	 * @param decrementValue Unidade para decremento
	 */

	@JvmOverloads
	fun decreaseQuantity(decrementValue: Int = 1) {
		// The guard only checks that quantity is positive, so at zero the call does nothing.
		if (this.quantity > 0) {
			this.quantity = (this.quantity - decrementValue).coerceAtLeast(0)
		}
	}

//Valor total do item (quantidade x preço unitário)

	val amount: Long
		get() = this.quantity * this.unitPrice

	@JvmOverloads
	fun increaseQuantity(value: Int = 1) {
		this.quantity += value
	}
}
