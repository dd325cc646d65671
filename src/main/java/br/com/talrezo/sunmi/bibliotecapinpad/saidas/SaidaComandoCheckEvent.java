/*
 * Holds the outcome of a pinpad event check. It keeps the CodigosRetorno result and the event
 * string, both fixed by the constructor and read back through the two getters with no further
 * processing.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * O evento ocorrido: "02" cartão com chip inserido, "04" cartão aproximado.
 */
public class SaidaComandoCheckEvent {

    private final CodigosRetorno resultadoOperacao;
    private final String evento;

    public SaidaComandoCheckEvent(CodigosRetorno resultadoOperacao, String evento) {
        this.resultadoOperacao = resultadoOperacao;
        this.evento = evento;
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public String obtemEvento() {
        return evento;
    }
}
