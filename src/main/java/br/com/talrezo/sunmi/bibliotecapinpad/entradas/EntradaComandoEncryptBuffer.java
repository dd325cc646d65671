/*
 * Carries the parameters of a buffer encryption request, assembled through the nested Builder. The
 * Builder constructor takes the required data block, encryption mode and key index, and its
 * chained informa methods add CBC mode, DUKPT variant, working key and initialization vector.
 * build then copies every Builder field into a new instance. The instance has no setters, so its
 * values are fixed once built, though the byte arrays are shared with the caller by reference. The
 * outcome arrives through EncryptBufferCallback as a SaidaComandoEncryptBuffer.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;

public class EntradaComandoEncryptBuffer {
    private byte[] blocoDados;
    private ModoCriptografia modoCriptografia;
    /**
     * Defaults to false, so CBC stays off unless the Builder turns it on.
     */
    private boolean modoBlocoCBC = false;
    private VarianteDUKPT varianteDUKPT;
    private int indiceChave;
    private byte[] workingKey;
    private byte[] vetorInicializacaoCBC;

    /**
     * The constants are declared out of numeric order, so ordinal() of VARIANTE_DAT3 is 4 and of
     * VARIANTE_DAT4 is 2; any mapping by ordinal must allow for this.
     */
    public enum VarianteDUKPT {
        VARIANTE_DAT1,
        VARIANTE_DAT2,
        VARIANTE_DAT4,
        VARIANTE_DAT5,
        VARIANTE_DAT3
    }

    public interface EncryptBufferCallback {
        void comandoEncryptBufferEncerrado(br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoEncryptBuffer saidaComandoEncryptBuffer);
    }

    @Nullable
    public boolean modoBlocoCBC() {
        return modoBlocoCBC;
    }

    @NonNull
    public byte[] obtemBlocoDados() {
        return blocoDados;
    }

    public int obtemIndiceChave() {
        return indiceChave;
    }

    @NonNull
    public ModoCriptografia obtemModoCriptografia() {
        return modoCriptografia;
    }

    @Nullable
    public VarianteDUKPT obtemVarianteDUKPT() {
        return varianteDUKPT;
    }

    @Nullable
    public byte[] obtemVetorInicializacaoCBC() {
        return vetorInicializacaoCBC;
    }

    @Nullable
    public byte[] obtemWorkingKey() {
        return workingKey;
    }

    /**
     * This constructor is private, so instances come only from Builder.build. It copies each
     * builder field, so later builder calls do not alter an instance already built, although the
     * arrays stay shared.
     */
    private EntradaComandoEncryptBuffer(@NonNull Builder builder) {
        this.blocoDados = builder.blocoDados;
        this.modoCriptografia = builder.modoCriptografia;
        this.modoBlocoCBC = builder.modoBlocoCBC;
        this.varianteDUKPT = builder.varianteDUKPT;
        this.indiceChave = builder.indiceChave;
        this.workingKey = builder.workingKey;
        this.vetorInicializacaoCBC = builder.vetorInicializacaoCBC;
    }

    public static class Builder {
        private byte[] blocoDados;
        private ModoCriptografia modoCriptografia;
        private boolean modoBlocoCBC = false;
        private VarianteDUKPT varianteDUKPT;
        private int indiceChave;
        private byte[] workingKey;
        private byte[] vetorInicializacaoCBC;

        public Builder(@NonNull byte[] blocoDados, @NonNull ModoCriptografia modoCriptografia, int indiceChave) {
            this.blocoDados = blocoDados;
            this.modoCriptografia = modoCriptografia;
            this.indiceChave = indiceChave;
        }

        public EntradaComandoEncryptBuffer build() {
            return new EntradaComandoEncryptBuffer(this);
        }

        public Builder informaModoBlocoCBC(boolean modoBlocoCBC) {
            this.modoBlocoCBC = modoBlocoCBC;
            return this;
        }

        public Builder informaVarianteDUKPT(VarianteDUKPT varianteDUKPT) {
            this.varianteDUKPT = varianteDUKPT;
            return this;
        }

        public Builder informaVetorInicializacaoCBC(byte[] vetorInicializacaoCBC) {
            this.vetorInicializacaoCBC = vetorInicializacaoCBC;
            return this;
        }

        public Builder informaWorkingKey(byte[] workingKey) {
            this.workingKey = workingKey;
            return this;
        }
    }
}
