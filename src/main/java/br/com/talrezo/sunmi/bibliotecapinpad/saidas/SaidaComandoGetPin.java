/*
 * Holds the outcome of a PIN capture: the encrypted PIN block, the KSN and the return code, each
 * set through an informa method and read back through the matching obtem method. Every field
 * starts null, and only the KSN is marked nullable on read, so whoever fills this object must set
 * the PIN and the result.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

public class SaidaComandoGetPin {

    private byte[] KSN;
    private byte[] pinCriptografado;
    private CodigosRetorno resultadoOperacao;

    public void informaKSN(@NonNull byte[] KSN) {
        this.KSN = KSN;
    }

    public void informaPinCriptografado(@NonNull byte[] pinCriptografado) {
        this.pinCriptografado = pinCriptografado;
    }

    public void informaResultadoOperacao(@NonNull CodigosRetorno resultadoOperacao) {
        this.resultadoOperacao = resultadoOperacao;
    }

    @Nullable
    public byte[] obtemKSN() {
        return KSN;
    }

    @NonNull
    public byte[] obtemPinCriptografado() {
        return pinCriptografado;
    }

    @NonNull
    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }
}
