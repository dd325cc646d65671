/*
 * Sends CLO with the input's closing message as its data. encerra does nothing, so the caller
 * learns neither the return code nor the reply.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoClose;

/** The message, 32 characters, stays on the closed pinpad's display. */
public class TaskClose extends StartGetCommand {

    private final EntradaComandoClose entrada;

    public TaskClose(PPCompAndroid ppCompAndroid, EntradaComandoClose entrada) {
        super(ppCompAndroid, "CLO");
        this.entrada = entrada;
    }

    @Override
    protected String dados() {
        // Left-justified and cut to exactly 32 characters: "OLA" becomes OLA followed by 29
        // spaces.
        return String.format("%-32.32s", entrada.obtemMensagem());
    }

    @Override
    protected void encerra(CodigosRetorno codigo, String resposta) {
    }
}
