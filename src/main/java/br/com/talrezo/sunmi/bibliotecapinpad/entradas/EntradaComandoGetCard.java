/*
 * Gathers the parameters of a card capture request. The nested Builder takes the transaction date
 * and time as its one required value, chained informa methods set the rest, and build copies every
 * Builder field into a new instance that has no setters. ListaRegistrosAID collects pairs of
 * acquirer index and record index that can be attached to the request, and the result returns
 * through GetCardCallback as a SaidaComandoGetCard. Numeric fields that are never set stay 0,
 * permiteCtls stays false and object fields stay null.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EntradaComandoGetCard {
    private byte tipoTransacao;
    private int indiceAdquirente;
    private List<Integer> tipoAplicacao;
    private ListaRegistrosAID listaRegistrosAID;
    /**
     * Amounts are held as long with no unit or scale applied here, and valorSaque is not checked
     * against valorTotal.
     */
    private long valorTotal;
    private long valorSaque;
    private int codigoMoeda;
    private Date dataHoraTransacao;
    private boolean permiteCtls;
    private byte[] dadosEMV;
    private byte[] listaTagsEMV;
    private int timeoutOperacao;
    private String mensagemCapturaCartao;
    private String timestamp;

    /**
     * Keeps three parallel lists that grow together, so position i in each belongs to the same
     * entry; duplicates are kept, and no entry is ever removed.
     */
    public static class ListaRegistrosAID {
        private List<Integer> listaindiceAdquirente = new ArrayList<>();
        private List<Integer> listaIndiceRegistro = new ArrayList<>();
        private List<String> registrosAID = new ArrayList<>();

        /**
         * Appends both indices and a code built with %02d%02d; for example, acquirer 3 and record
         * 12 give "0312". An index above 99 widens the code, so 3 and 105 give "03105", and a
         * negative index adds a minus sign. It returns this so that calls can be chained.
         */
        public ListaRegistrosAID adicionaEntrada(int indiceAdquirente, int indiceRegistro) {
            listaindiceAdquirente.add(indiceAdquirente);
            listaIndiceRegistro.add(indiceRegistro);
            registrosAID.add(String.format("%02d%02d", indiceAdquirente, indiceRegistro));
            return this;
        }

        /**
         * Returns the live list rather than a copy, so changes made by the caller alter this
         * object.
         */
        public List<Integer> getListaIndiceAdquirente() {
            return listaindiceAdquirente;
        }

        public List<Integer> getListaIndiceRegistro() {
            return listaIndiceRegistro;
        }
    }

    public interface GetCardCallback {
        void comandoGetCardEncerrado(SaidaComandoGetCard saidaComandoGetCard);
    }

    public int obtemCodigoMoeda() {
        return codigoMoeda;
    }

    @Nullable
    public byte[] obtemDadosEMV() {
        return dadosEMV;
    }

    @NonNull
    public Date obtemDataHoraTransacao() {
        return dataHoraTransacao;
    }

    public int obtemIndiceAdquirente() {
        return indiceAdquirente;
    }

    @Nullable
    public ListaRegistrosAID obtemListaRegistrosAID() {
        return listaRegistrosAID;
    }

    @Nullable
    public byte[] obtemListaTagsEMV() {
        return listaTagsEMV;
    }

    @Nullable
    public String obtemMensagemCapturaCartao() {
        return mensagemCapturaCartao;
    }

    public int obtemTimeoutOperacao() {
        return timeoutOperacao;
    }

    @Nullable
    public String obtemTimestamp() {
        return timestamp;
    }

    @Nullable
    public List<Integer> obtemTipoAplicacao() {
        return tipoAplicacao;
    }

    public byte obtemTipoTransacao() {
        return tipoTransacao;
    }

    public long obtemValorSaque() {
        return valorSaque;
    }

    public long obtemValorTotal() {
        return valorTotal;
    }

    public boolean permiteCtls() {
        return permiteCtls;
    }

    /**
     * This constructor is private, so instances come only from Builder.build. Lists, arrays and
     * the Date are shared by reference, so changing them after build changes the request.
     */
    private EntradaComandoGetCard(Builder builder) {
        this.tipoTransacao = builder.tipoTransacao;
        this.indiceAdquirente = builder.indiceAdquirente;
        this.tipoAplicacao = builder.tipoAplicacao;
        this.listaRegistrosAID = builder.listaRegistrosAID;
        this.valorTotal = builder.valorTotal;
        this.valorSaque = builder.valorSaque;
        this.codigoMoeda = builder.codigoMoeda;
        this.dataHoraTransacao = builder.dataHoraTransacao;
        this.permiteCtls = builder.permiteCtls;
        this.dadosEMV = builder.dadosEMV;
        this.listaTagsEMV = builder.listaTagsEMV;
        this.timeoutOperacao = builder.timeoutOperacao;
        this.mensagemCapturaCartao = builder.mensagemCapturaCartao;
        this.timestamp = builder.timestamp;
    }

    public static class Builder {
        private byte tipoTransacao;
        private int indiceAdquirente;
        private List<Integer> tipoAplicacao;
        private ListaRegistrosAID listaRegistrosAID;
        private long valorTotal;
        private long valorSaque;
        private int codigoMoeda;
        private Date dataHoraTransacao;
        private boolean permiteCtls;
        private byte[] dadosEMV;
        private byte[] listaTagsEMV;
        private int timeoutOperacao;
        private String mensagemCapturaCartao;
        /**
         * Unlike the other Builder fields, this one is public, so it can be set directly as well
         * as through informaTimestamp.
         */
        public String timestamp;

        /**
         * The date is the only value required up front; each other field keeps its default unless
         * its informa method is called.
         */
        public Builder(@NonNull Date dataHoraTransacao) {
            this.dataHoraTransacao = dataHoraTransacao;
        }

        /**
         * Can be called more than once, and each call gives a new instance holding the builder's
         * current values.
         */
        public EntradaComandoGetCard build() {
            return new EntradaComandoGetCard(this);
        }

        public Builder informaCodigoMoeda(int codigoMoeda) {
            this.codigoMoeda = codigoMoeda;
            return this;
        }

        public Builder informaDadosEMV(@NonNull byte[] dadosEMV) {
            this.dadosEMV = dadosEMV;
            return this;
        }

        public Builder informaIndiceAdquirente(int indiceAdquirente) {
            this.indiceAdquirente = indiceAdquirente;
            return this;
        }

        /**
         * Only the reference is stored, so entries added to the same list after this call still
         * reach the built request.
         */
        public Builder informaListaRegistrosAID(@NonNull ListaRegistrosAID listaRegistrosAID) {
            this.listaRegistrosAID = listaRegistrosAID;
            return this;
        }

        public Builder informaListaTagsEMV(@NonNull byte[] listaTagsEMV) {
            this.listaTagsEMV = listaTagsEMV;
            return this;
        }

        public Builder informaMensagemCapturaCartao(@NonNull String mensagemCapturaCartao) {
            this.mensagemCapturaCartao = mensagemCapturaCartao;
            return this;
        }

        public Builder informaPermiteCtls(boolean permiteCtls) {
            this.permiteCtls = permiteCtls;
            return this;
        }

        public Builder informaTimeoutOperacao(int timeoutOperacao) {
            this.timeoutOperacao = timeoutOperacao;
            return this;
        }

        public Builder informaTimestamp(@NonNull String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder informaTipoAplicacao(@NonNull List<Integer> tipoAplicacao) {
            this.tipoAplicacao = tipoAplicacao;
            return this;
        }

        public Builder informaTipoTransacao(byte tipoTransacao) {
            this.tipoTransacao = tipoTransacao;
            return this;
        }

        public Builder informaValorSaque(long valorSaque) {
            this.valorSaque = valorSaque;
            return this;
        }

        public Builder informaValorTotal(long valorTotal) {
            this.valorTotal = valorTotal;
            return this;
        }
    }

}
