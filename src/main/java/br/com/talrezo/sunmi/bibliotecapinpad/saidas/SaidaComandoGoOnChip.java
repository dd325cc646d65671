/*
 * Collects the result of chip (EMV) processing: EMV data, KSN, encrypted PIN, how the PIN was
 * handled, the EMV decision, the return code, and two flags for cardholder verification on the
 * device and paper signature. Values are set through the informa methods and read through the
 * obtem methods, and nothing checks the order of calls or that the values agree. Object fields
 * start null and both flags start false until set.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

public class SaidaComandoGoOnChip {

    private byte[] dadosEMV;
    private byte[] ksn;
    private byte[] pinCriptografado;
    /**
     * Stays false until informaVerificacaoPortadorDispositivo is called, and is read back through
     * verificacaoPortadorDispositivo.
     */
    private boolean verificacaoEfetuadaDispositivo;
    private boolean deveColetarAssinatura;

    /**
     * These three are marked NonNull on read but start null, so the filler must call
     * informaModoCapturaPIN, informaResultadoOperacao and informaResultadoProcessamentoEMV before
     * handing the object out.
     */
    private ModoCapturaPIN modoCapturaPIN;
    private CodigosRetorno resultadoOperacao;
    private ResultadoProcessamentoEMV resultadoProcessamentoEMV;

    /**
     * Reads the flag set by informaDeveColetarAssinatura, which stays false if that setter is
     * never called.
     */
    public boolean deveColetarAssinaturaPapel() {
        return deveColetarAssinatura;
    }

    public void informaDadosEMV(@NonNull byte[] dadosEMV) {
        this.dadosEMV = dadosEMV;
    }

    public void informaDeveColetarAssinatura(boolean deveColetarAssinatura) {
        this.deveColetarAssinatura = deveColetarAssinatura;
    }

    public void informaKsn(@NonNull byte[] ksn) {
        this.ksn = ksn;
    }

    public void informaModoCapturaPIN(@NonNull ModoCapturaPIN modoCapturaPIN) {
        this.modoCapturaPIN = modoCapturaPIN;
    }

    public void informaPinCriptografado(@NonNull byte[] pinCriptografado) {
        this.pinCriptografado = pinCriptografado;
    }

    public void informaResultadoOperacao(@NonNull CodigosRetorno resultadoOperacao) {
        this.resultadoOperacao = resultadoOperacao;
    }

    public void informaResultadoProcessamentoEMV(@NonNull ResultadoProcessamentoEMV resultadoProcessamentoEMV) {
        this.resultadoProcessamentoEMV = resultadoProcessamentoEMV;
    }

    public void informaVerificacaoPortadorDispositivo(boolean verificacaoEfetuadaDispositivo) {
        this.verificacaoEfetuadaDispositivo = verificacaoEfetuadaDispositivo;
    }

    @Nullable
    public byte[] obtemDadosEMV() {
        return dadosEMV;
    }

    @Nullable
    public byte[] obtemKsn() {
        return ksn;
    }

    @NonNull
    public ModoCapturaPIN obtemModoCapturaPIN() {
        return modoCapturaPIN;
    }

    @Nullable
    public byte[] obtemPinCriptografado() {
        return pinCriptografado;
    }

    @NonNull
    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    @NonNull
    public ResultadoProcessamentoEMV obtemResultadoProcessamentoEMV() {
        return resultadoProcessamentoEMV;
    }

    public boolean verificacaoPortadorDispositivo() {
        return verificacaoEfetuadaDispositivo;
    }

    public enum ModoCapturaPIN {
        PIN_NAO_CAPTURADO, PIN_VERIFICADO_OFFLINE, PIN_DEVE_SER_VERIFICADO_ONLINE
    }

    public enum ResultadoProcessamentoEMV {
        TRANSACAO_APROVADA_OFFLINE, TRANSACAO_NEGADA_OFFLINE, TRANSACAO_REQUER_APROVACAO_ONLINE
    }
}
