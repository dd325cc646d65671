/*
 * Supplies a new, empty Android Bundle on each getNewBundle call.
 */
package br.com.calnolio.payment.domain.utils

import android.os.Bundle

internal class AndroidBundleUtil {
    fun getNewBundle(): Bundle = Bundle()
}
