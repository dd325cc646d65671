package br.com.calnolio.sdk.android.owl.data.model

/**
 * The values a mail template is filled with; Gson writes each subclass's own fields.
 */
abstract class DynamicTemplateData
