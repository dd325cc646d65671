/*
 * Sends RMC with the input's message as its data and reports only the return code to the callback.
 * The message is padded with spaces or cut to exactly 32 characters, the same layout TaskClose
 * uses.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoRemoveCard;

/** Shows the message, 32 characters, until the card is taken out. */
public class TaskRemoveCard extends StartGetCommand {

    private final EntradaComandoRemoveCard.RemoveCardCallback callback;
    private final EntradaComandoRemoveCard entrada;

    public TaskRemoveCard(PPCompAndroid ppCompAndroid, EntradaComandoRemoveCard.RemoveCardCallback callback,
                          EntradaComandoRemoveCard entrada) {
        super(ppCompAndroid, "RMC");
        this.callback = callback;
        this.entrada = entrada;
    }

    @Override
    protected String dados() {
        return String.format("%-32.32s", entrada.obtemMensagem());
    }

    @Override
    protected void encerra(CodigosRetorno codigo, String resposta) {
        // The reply text is dropped; the callback receives only the CodigosRetorno.
        callback.comandoRemoveCardEncerrado(codigo);
    }
}
