/*
 * Bundles the outcome of an encryption command: the CodigosRetorno result and the encrypted bytes.
 * Both are set once in the constructor, and the byte array is handed out as the stored reference
 * rather than a copy.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do comando e os bytes que ele devolveu.
 */
public class SaidaComandoEncryptBuffer {

    private final CodigosRetorno resultadoOperacao;
    private final byte[] dadosCriptografados;

    public SaidaComandoEncryptBuffer(CodigosRetorno resultadoOperacao, byte[] dadosCriptografados) {
        this.resultadoOperacao = resultadoOperacao;
        this.dadosCriptografados = dadosCriptografados;
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public byte[] obtemDadosCriptografados() {
        return dadosCriptografados;
    }
}
