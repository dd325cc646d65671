/*
 * Carries the acquirer outcome used to finish a chip transaction. The constructor fixes the
 * communication result and an optional response code, and setters add the EMV data received, an
 * EMV tag list and a timeout. Completion is reported through FinishChipCallback with a
 * SaidaComandoFinishChip.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EntradaComandoFinishChip {
    private ResultadoComunicacaoAdquirente resultadoComunicacaoAdquirente;
    private String codigoRespostaAdquirente;
    /**
     * Both EMV arrays stay null until their setters are called, and they are stored by reference.
     */
    private byte[] dadosEMVRecebidos;
    private byte[] listaTagsEMV;
    /**
     * Stays 0 unless informaTimeout is called; obtemTimeout returns this field.
     */
    private int timeoutReapresentacaoCtls;

    public enum ResultadoComunicacaoAdquirente {
        TRANSACAO_APROVADA,
        TRANSACAO_NEGADA,
        ERRO_COMUNICACAO
    }

    public interface FinishChipCallback {
        void comandoFinishChipEncerrado(br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip saidaComandoFinishChip);
    }

    @Nullable
    public String obtemCodigoRespostaAdquirente() {
        return codigoRespostaAdquirente;
    }

    @Nullable
    public byte[] obtemDadosEMVRecebidos() {
        return dadosEMVRecebidos;
    }

    @Nullable
    public byte[] obtemListaTagsEMV() {
        return listaTagsEMV;
    }

    @NonNull
    public ResultadoComunicacaoAdquirente obtemResultadoComunicacaoAdquirente() {
        return resultadoComunicacaoAdquirente;
    }

    public int obtemTimeout() {
        return timeoutReapresentacaoCtls;
    }




    public void informaDadosEMVRecebidos(@NonNull byte[] dadosEMVRecebidos) {
        this.dadosEMVRecebidos = dadosEMVRecebidos;
    }

    public void informaListaTagsEMV(@NonNull byte[] listaTagsEMV) {
        this.listaTagsEMV = listaTagsEMV;
    }

    /**
     * Unlike the other setters, this one returns this, so it can be chained right after the
     * constructor, for example new EntradaComandoFinishChip(TRANSACAO_APROVADA,
     * codigo).informaTimeout(30).
     */
    public EntradaComandoFinishChip informaTimeout(int timeoutReapresentacaoCtls) {
        this.timeoutReapresentacaoCtls = timeoutReapresentacaoCtls;
        return this;
    }

    public EntradaComandoFinishChip(@NonNull ResultadoComunicacaoAdquirente resultadoComunicacaoAdquirente, @Nullable String codigoRespostaAdquirente) {
        this.resultadoComunicacaoAdquirente = resultadoComunicacaoAdquirente;
        this.codigoRespostaAdquirente = codigoRespostaAdquirente;
    }
}
