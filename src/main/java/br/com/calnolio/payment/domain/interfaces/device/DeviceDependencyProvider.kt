/*
 * One accessor per device service; only getPaymentApi declares RemoteException, so Java callers
 * must catch or declare it there alone, while Kotlin callers need not.
 */
package br.com.calnolio.payment.domain.interfaces.device

import android.os.RemoteException
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.selvetix.hal.api.mifare.Mifare

/**
 * The device services the payment layer uses.
 */
interface DeviceDependencyProvider {
    fun getInstallerApi(): InstallerApi

    fun getMifare(): Mifare

    fun getNetworkApi(): NetworkApi

    @Throws(RemoteException::class)
    fun getPaymentApi(): PaymentApi

    fun getPrinterApi(): PrinterApi

    fun getSettingsApi(): SettingsApi
}
