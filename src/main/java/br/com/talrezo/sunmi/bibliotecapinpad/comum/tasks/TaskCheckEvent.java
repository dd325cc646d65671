/*
 * Sends the CKE command to wait for a card event and hands the outcome to the caller's callback.
 * dados turns the two flags of the input into the command data, and encerra wraps the return code
 * and the pinpad's raw, unparsed reply in a SaidaComandoCheckEvent.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent;

/** Waits for the events asked: keys and magnetic stripe are never asked, then chip and contactless. */
public class TaskCheckEvent extends StartGetCommand {

    private final EntradaComandoCheckEvent entrada;
    private final EntradaComandoCheckEvent.CheckEventCallback callback;

    public TaskCheckEvent(PPCompAndroid ppCompAndroid, EntradaComandoCheckEvent entrada,
                          EntradaComandoCheckEvent.CheckEventCallback callback) {
        super(ppCompAndroid, "CKE");
        this.entrada = entrada;
        this.callback = callback;
    }

    @Override
    protected String dados() {
        // Fixed "00" then one digit per flag, chip first: chip on and contactless off give "0010".
        return "00" + (entrada.verificaChip() ? "1" : "0") + (entrada.verificaCtls() ? "1" : "0");
    }

    @Override
    protected void encerra(CodigosRetorno codigo, String resposta) {
        callback.comandoCheckEventEncerrado(new SaidaComandoCheckEvent(codigo, resposta));
    }
}
