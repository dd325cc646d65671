/*
 * Holds the message that TaskRemoveCard pads or cuts to 32 characters, and the callback type that
 * gets only the return code when RMC ends.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Pede a retirada do cartão com a mensagem informada.
 */
public class EntradaComandoRemoveCard {

    private final String mensagem;

    public interface RemoveCardCallback {
        void comandoRemoveCardEncerrado(CodigosRetorno codigosRetorno);
    }

    public EntradaComandoRemoveCard(String mensagem) {
        this.mensagem = mensagem;
    }

    public String obtemMensagem() {
        return mensagem;
    }
}
