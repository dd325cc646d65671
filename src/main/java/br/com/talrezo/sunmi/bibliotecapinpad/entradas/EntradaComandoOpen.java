package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Abertura da conexão com o PinPad.
 */
public class EntradaComandoOpen {

    public interface OpenCallback {
        void comandoOpenEncerrado(CodigosRetorno codigosRetorno);
    }
}
