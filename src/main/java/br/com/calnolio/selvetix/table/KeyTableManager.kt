/*
 * Reads the EMV tables JSON from a raw resource with Gson and passes its AIDs and CAPKs to the
 * PaymentProvider, once per process as long as the load succeeds.
 */
package br.com.calnolio.selvetix.table

import android.content.Context
import br.com.calnolio.pay.core.PaymentProvider
import br.com.calnolio.payment.domain.datamodel.Aid
import br.com.calnolio.payment.domain.datamodel.Capk
import br.com.calnolio.selvetix.pal.hal.R
import com.google.gson.Gson

/**
 * The terminal's EMV tables (AIDs and CA public keys, `res/raw/emv_tables.json`), handed to the
 * pinpad once per process.
 */
object KeyTableManager {

    private class EmvTables(val aids: List<Aid>, val capks: List<Capk>)

    @Volatile
    private var loaded = false

    @JvmStatic
    @Synchronized
    fun loadTableIfNeeded(context: Context, paymentProvider: PaymentProvider) {
        if (loaded) return
        val tables = context.resources.openRawResource(R.raw.emv_tables).reader().use {
            Gson().fromJson(it, EmvTables::class.java)
        }
        paymentProvider.loadTables(tables.aids, tables.capks)
        // Set only after loadTables returns, so a failed read or load leaves it false and the next
        // call tries again; the synchronized method keeps two threads from loading at once.
        loaded = true
    }
}
