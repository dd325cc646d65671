/*
 * Carries the inputs of a PIN capture request, all fixed through the single constructor:
 * encryption mode, key index, an optional working key, the pan and the prompt message. There are
 * no setters, so each value stays as constructed, and the outcome returns through GetPinCallback
 * as a SaidaComandoGetPin.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;

public class EntradaComandoGetPin {
    private ModoCriptografia modoCriptografia;
    private int indiceChave;
    private byte[] workingKey;
    private String pan;
    private String mensagemPin;

    public interface GetPinCallback {
        void comandoGetPinEncerrado(br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetPin saidaComandoGetPin);
    }

    public int obtemIndiceChave() {
        return indiceChave;
    }

    @NonNull
    public String obtemMensagemPin() {
        return mensagemPin;
    }

    @NonNull
    public ModoCriptografia obtemModoCriptografia() {
        return modoCriptografia;
    }

    @NonNull
    public String obtemPan() {
        return pan;
    }

    @Nullable
    public byte[] obtemWorkingKey() {
        return workingKey;
    }



    public EntradaComandoGetPin(@NonNull ModoCriptografia modoCriptografia, int indiceChave, @Nullable byte[] workingKey, @NonNull String pan, @NonNull String mensagemPin) {
        this.modoCriptografia = modoCriptografia;
        this.indiceChave = indiceChave;
        this.workingKey = workingKey;
        this.pan = pan;
        this.mensagemPin = mensagemPin;
    }
}
