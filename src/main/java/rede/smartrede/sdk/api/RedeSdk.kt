/*
 * Implements the SDK interface: payments and authentication objects come from their getInstance
 * factories on each call, while terminal functions come from an injected field.
 */
package rede.smartrede.sdk.api

import android.content.Context
import java.lang.reflect.InvocationTargetException
import rede.smartrede.commons.contract.ITerminalFunctions
import rede.smartrede.commons.di.Injectors
import rede.smartrede.commons.di.annotations.Inject
import rede.smartrede.iconnector.di.IConnectorModule
import rede.smartrede.sdk.RedeAuthentication
import rede.smartrede.sdk.RedePayments

class RedeSdk @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class) constructor() : IRedeSdk {

    /**
     * Injection from IConnectorModule fills terminalFunctionsImpl during construction; if it stays
     * unset, reading the lateinit field in getTerminalFunctions throws.
     */
    init {
        Injectors.inject(IConnectorModule::class, this)
    }

    @Inject
    lateinit var terminalFunctionsImpl: ITerminalFunctions

    override fun getRedePayments(context: Context): RedePayments {
        return RedePayments.getInstance(context)
    }

    override fun getTerminalFunctions(): ITerminalFunctions {
        return terminalFunctionsImpl
    }

    /**
     * Each call builds a new RedeAuthentication from the application context.
     */
    override fun getRedeAuthentication(context: Context): RedeAuthentication {
        return RedeAuthentication.getInstance(context)
    }

}
