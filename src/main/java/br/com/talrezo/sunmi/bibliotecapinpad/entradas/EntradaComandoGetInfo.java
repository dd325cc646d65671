/*
 * Carries only the callback for the general-information request; TaskGetInfoAbecs fetches it with
 * obtemGetInfoCallback and calls it with the GIN result from its background thread.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetInfo;

/**
 * Pede as informações gerais do PinPad, entregues ao callback.
 */
public class EntradaComandoGetInfo {

    private final GetInfoCallback getInfoCallback;

    public interface GetInfoCallback {
        void comandoGetInfoEncerrado(SaidaComandoGetInfo saidaComandoGetInfo);
    }

    public EntradaComandoGetInfo(GetInfoCallback getInfoCallback) {
        this.getInfoCallback = getInfoCallback;
    }

    public GetInfoCallback obtemGetInfoCallback() {
        return getInfoCallback;
    }
}
