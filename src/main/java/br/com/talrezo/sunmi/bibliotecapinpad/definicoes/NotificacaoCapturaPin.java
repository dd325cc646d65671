/*
 * Carries a message text and a digit count for PIN capture, set through the two informa setters
 * and read through the obtem getters; until they are set, the count is 0 and the message is null.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

import androidx.annotation.NonNull;

public class NotificacaoCapturaPin {
    private String mensagemCapturaPin;
    private int quantidadeDigitosPin;

    public void informaMensagemCapturaPin(String mensagemCapturaPin) {
        this.mensagemCapturaPin = mensagemCapturaPin;
    }

    public void informaQuantidadeDigitosPin(int quantidadeDigitosPin) {
        this.quantidadeDigitosPin = quantidadeDigitosPin;
    }

    @NonNull
    public String obtemMensagemCapturaPin() {
        return mensagemCapturaPin;
    }

    public int obtemQuantidadeDigitosPin() {
        return quantidadeDigitosPin;
    }
}
