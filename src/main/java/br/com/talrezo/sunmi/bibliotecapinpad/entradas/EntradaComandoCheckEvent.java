/*
 * Holds the two event flags that TaskCheckEvent reads in dados, chip first and then contactless,
 * and the callback type that receives the SaidaComandoCheckEvent.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent;

/**
 * Os eventos a aguardar: cartão com chip inserido ou cartão aproximado.
 */
public class EntradaComandoCheckEvent {

    private final boolean verificaChip;
    private final boolean verificaCtls;

    /**
     * TaskCheckEvent.encerra calls it with the return code and the raw reply.
     */
    public interface CheckEventCallback {
        void comandoCheckEventEncerrado(SaidaComandoCheckEvent saidaComandoCheckEvent);
    }

    public EntradaComandoCheckEvent(boolean verificaChip, boolean verificaCtls) {
        this.verificaChip = verificaChip;
        this.verificaCtls = verificaCtls;
    }

    public boolean verificaChip() {
        return verificaChip;
    }

    public boolean verificaCtls() {
        return verificaCtls;
    }
}
