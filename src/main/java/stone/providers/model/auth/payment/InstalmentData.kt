/*
 * Both fields are var, so instances can be changed in place; withInterest defaults to false.
 */
package stone.providers.model.auth.payment

data class InstalmentData(
    var numberOfParcels: Int,
    var withInterest: Boolean = false
)
