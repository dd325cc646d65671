/*
 * Holds a sub-acquirer's merchant and terminal details as an immutable value and refuses to build
 * one when any mandatory text field is blank. The check runs once in init, so every instance has
 * non-blank required fields. Only identifier, businessName and ibgeCode are exempt.
 */
package cielo.orders.domain

data class SubAcquirer(
    val softDescriptor: String,
    val terminalId: String,
    val merchantCode: String,
    val city: String,
    val telephone: String,
    val state: String,
    val postalCode: String,
    val address: String,
    val identifier: String? = null,
    val merchantCategoryCode: String,
    val countryCode: String,
    val informationType: String,
    val document: String,
    val businessName: String? = null,
    val ibgeCode: String = "unknown"
) {
    /**
     * Each require throws IllegalArgumentException naming its field. The checks run in declaration
     * order, so only the first blank field is reported.
     */
    init {
        require(softDescriptor.isNotBlank()) { "softDescriptor cannot be blank" }
        require(terminalId.isNotBlank()) { "terminalId cannot be blank" }
        require(merchantCode.isNotBlank()) { "merchantCode cannot be blank" }
        require(city.isNotBlank()) { "city cannot be blank" }
        require(telephone.isNotBlank()) { "telephone cannot be blank" }
        require(state.isNotBlank()) { "state cannot be blank" }
        require(postalCode.isNotBlank()) { "postalCode cannot be blank" }
        require(address.isNotBlank()) { "address cannot be blank" }
        require(merchantCategoryCode.isNotBlank()) { "merchantCategoryCode cannot be blank" }
        require(countryCode.isNotBlank()) { "countryCode cannot be blank" }
        require(informationType.isNotBlank()) { "informationType cannot be blank" }
        require(document.isNotBlank()) { "document cannot be blank" }
    }
}
