/*
 * Carries the end of a chip transaction: the command's result code, a separate approval flag and
 * the EMV bytes from the card. All three are set once by the constructor, and the byte array is
 * returned as the stored reference, not a copy.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Decisão final do cartão e os dados EMV que ele devolveu.
 */
public class SaidaComandoFinishChip {

    private final CodigosRetorno resultadoOperacao;
    private final boolean transacaoAprovada;
    private final byte[] dadosEMV;

    public SaidaComandoFinishChip(CodigosRetorno resultadoOperacao, boolean transacaoAprovada, byte[] dadosEMV) {
        this.resultadoOperacao = resultadoOperacao;
        this.transacaoAprovada = transacaoAprovada;
        this.dadosEMV = dadosEMV;
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public boolean transacaoAprovada() {
        return transacaoAprovada;
    }

    public byte[] obtemDadosEMV() {
        return dadosEMV;
    }
}
