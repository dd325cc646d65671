/*
 * Bundles the company, device and date of an activation receipt, with an optional logo bitmap that
 * defaults to null.
 */
package br.com.selvetix.receiptgenerator.model.activation.client

import android.graphics.Bitmap
import java.util.Date

data class ActivationClientReceipt(
    val company: ActivationEstablishmentCompany,
    val activationDevice: ActivationDevice,
    val date: Date,
    val logo: Bitmap? = null,
)
