package br.com.calnolio.selvetix.poireport.core.model

/**
 * One report for the report server: the API path it is posted to, the property it reports, its
 * content and the name of the app it comes from.
 */
data class ContentReport(
    val postApi: String,
    val generic: String,
    val log: String,
    val fileName: String
)
