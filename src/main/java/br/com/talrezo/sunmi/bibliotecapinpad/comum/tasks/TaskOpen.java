/*
 * Opens the pinpad connection with OPN and empty data, and reports only the return code to the
 * callback; the reply text is not passed on.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;

public class TaskOpen extends StartGetCommand {

    private final EntradaComandoOpen.OpenCallback callback;

    public TaskOpen(PPCompAndroid ppCompAndroid, EntradaComandoOpen entrada, EntradaComandoOpen.OpenCallback callback) {
        super(ppCompAndroid, "OPN");
        this.callback = callback;
    }

    @Override
    protected String dados() {
        return "";
    }

    @Override
    protected void encerra(CodigosRetorno codigo, String resposta) {
        callback.comandoOpenEncerrado(codigo);
    }
}
