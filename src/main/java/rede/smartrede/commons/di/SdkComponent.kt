package rede.smartrede.commons.di

import android.content.Context

object SdkComponent {

    /**
     * Componente global com acesso ao contexto do Android App
     */
    lateinit var appContext: Context

    /**
     * Inicializar ponto de partida no app para uso do SDK.
     *
     * @param context Contexto global do aplicativo
     */
    @Synchronized
    fun init(context: Context) {
        // A second init throws IllegalStateException; reading appContext before init throws too.
        check(!this::appContext.isInitialized) { "Already initialized!" }
        // Keeps the application context so no Activity stays referenced.
        appContext = context.applicationContext
    }
}
