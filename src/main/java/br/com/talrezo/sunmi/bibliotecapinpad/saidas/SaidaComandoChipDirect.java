/*
 * Pairs a command's CodigosRetorno result with the raw reply bytes from the card. The array is
 * stored and returned as the same reference, so a caller that changes it changes what every later
 * reader sees.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do comando e os bytes que ele devolveu.
 */
public class SaidaComandoChipDirect {

    private final CodigosRetorno resultadoOperacao;
    private final byte[] respostaCartao;

    public SaidaComandoChipDirect(CodigosRetorno resultadoOperacao, byte[] respostaCartao) {
        this.resultadoOperacao = resultadoOperacao;
        this.respostaCartao = respostaCartao;
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public byte[] obtemRespostaCartao() {
        return respostaCartao;
    }
}
