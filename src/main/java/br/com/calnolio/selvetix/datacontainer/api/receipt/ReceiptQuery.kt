/*
 * Holds one receipt row as raw column strings, with the image still encoded and the type not yet
 * converted to the enum.
 */
package br.com.calnolio.selvetix.datacontainer.api.receipt

internal data class ReceiptQuery(
    val id: String,
    val image: String,
    val type: String
)
