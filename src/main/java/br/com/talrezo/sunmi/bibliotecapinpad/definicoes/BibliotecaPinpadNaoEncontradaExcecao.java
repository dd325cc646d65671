package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Nenhuma biblioteca de pinpad foi registrada no dispositivo.
 */
public class BibliotecaPinpadNaoEncontradaExcecao extends Exception {

    public BibliotecaPinpadNaoEncontradaExcecao(String mensagem) {
        super(mensagem);
    }
}
