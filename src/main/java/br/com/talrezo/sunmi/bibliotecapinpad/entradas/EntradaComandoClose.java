package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

/**
 * Fechamento da conexão, com a mensagem que o PinPad mostra em repouso.
 */
public class EntradaComandoClose {

    private final String mensagem;

    public EntradaComandoClose(String mensagem) {
        this.mensagem = mensagem;
    }

    public String obtemMensagem() {
        return mensagem;
    }
}
