/*
 * Pairs a recipient list with the template data, which is serialized as dynamic_template_data for
 * those recipients.
 */
package br.com.calnolio.sdk.android.owl.data.model.sendgrid

import br.com.calnolio.sdk.android.owl.data.model.DynamicTemplateData

import com.google.gson.annotations.SerializedName

data class Personalizations(
    val to: List<Email>,
    @SerializedName("dynamic_template_data")
    val dynamicTemplateData: DynamicTemplateData
)
