/*
 * Describes one direct command sent to a card slot. The constructor fixes the slot and the
 * operation, and optional setters add the raw command bytes, the PIN block format or the PIN
 * message. The finished command is reported through ChipDirectCallback with a
 * SaidaComandoChipDirect. Values are stored as given, and the byte array is kept by reference, so
 * later changes by the caller show through.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EntradaComandoChipDirect {
    private IdentificadorSlotCartao identificadorSlotCartao;
    private Operacao operacao;
    private byte[] comandoCartao;
    private FormatoPinBlock formatoPinBlock;
    private String mensagemPin;

    public enum Operacao {
        DESLIGAR_CARTAO,
        LIGAR_CARTAO,
        TROCAR_COMANDO,
        VERIFICAR_PIN
    }

    public enum FormatoPinBlock {
        FORMATO_0,
        FORMATO_1,
        FORMATO_2,
        FORMATO_9
    }

    public enum IdentificadorSlotCartao {
        ICC_ACOPLADOR_PRINCIPAL,
        SAM_SLOT_1,
        SAM_SLOT_2,
        SAM_SLOT_3,
        SAM_SLOT_4,
        SAM_SLOT_5,
        SAM_SLOT_6,
        SAM_SLOT_7,
        SAM_SLOT_8,
        CONTACTLESS
    }

    public EntradaComandoChipDirect(@NonNull IdentificadorSlotCartao identificadorSlotCartao, @NonNull Operacao operacao) {
        this.identificadorSlotCartao = identificadorSlotCartao;
        this.operacao = operacao;
    }

    public void informaComandoCartao(@NonNull byte[] comandoCartao) {
        this.comandoCartao = comandoCartao;
    }

    public void informaFormatoPinBlock(@NonNull FormatoPinBlock formatoPinBlock) {
        this.formatoPinBlock = formatoPinBlock;
    }

    public void informaMensagemPin(@NonNull String mensagemPin) {
        this.mensagemPin = mensagemPin;
    }

    @Nullable
    public byte[] obtemComandoCartao() {
        return comandoCartao;
    }

    @Nullable
    public FormatoPinBlock obtemFormatoPinBlock() {
        return formatoPinBlock;
    }

    @NonNull
    public IdentificadorSlotCartao obtemIdentificadorSlotCartao() {
        return identificadorSlotCartao;
    }

    @Nullable
    public String obtemMensagemPin() {
        return mensagemPin;
    }

    @NonNull
    public Operacao obtemOperacao() {
        return operacao;
    }

    public interface ChipDirectCallback {
        void comandoChipDirectEncerrado(br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoChipDirect saidaComandoChipDirect);
    }
}
