/*
 * Defines the SDK's entry points and a factory that sets up the dependency component before
 * building the concrete implementation.
 */
package rede.smartrede.sdk.api

import android.content.Context
import android.util.Log
import java.lang.reflect.InvocationTargetException
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws
import rede.smartrede.commons.contract.ITerminalFunctions
import rede.smartrede.commons.di.SdkComponent
import rede.smartrede.sdk.RedeAuthentication
import rede.smartrede.sdk.RedePayments

interface IRedeSdk {

    fun getRedeAuthentication(context: Context): RedeAuthentication
    fun getRedePayments(context: Context): RedePayments
    fun getTerminalFunctions(): ITerminalFunctions

    companion object {

        @JvmStatic
        @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
        fun newInstance(context: Context): IRedeSdk {
            try {
                // SdkComponent is initialized before RedeSdk is built, because the RedeSdk
                // constructor runs injection.
                SdkComponent.init(context)
                return RedeSdk()
            } catch (e: Throwable) {
                // Any Throwable, errors included, is logged with its stack trace and then rethrown
                // unchanged.
                Log.e("IRedeSdk", "Error while trying instantiate SDK", e)
                throw  e
            }

        }

    }
}
