/*
 * Holds the inputs that TaskGoOnChipAbecs turns into GOC data: the two amounts, formatted as
 * twelve digits each, and the mode and index of the PIN key, plus the callback type that receives
 * the parsed result.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;

/**
 * Processamento do cartão com chip: valores da transação e a chave do PIN.
 */
public class EntradaComandoGoOnChip {

    private final long valorTotal;
    private final long valorSaque;
    private final ModoCriptografia modoCriptografia;
    /**
     * Sent as two digits, so 5 becomes "05".
     */
    private final int indiceChave;

    public interface GoOnChipCallback {
        void comandoGoOnChipEncerrado(SaidaComandoGoOnChip saidaComandoGoOnChip);
    }

    public EntradaComandoGoOnChip(long valorTotal, long valorSaque, ModoCriptografia modoCriptografia, int indiceChave) {
        this.valorTotal = valorTotal;
        this.valorSaque = valorSaque;
        this.modoCriptografia = modoCriptografia;
        this.indiceChave = indiceChave;
    }

    public long obtemValorTotal() {
        return valorTotal;
    }

    public long obtemValorSaque() {
        return valorSaque;
    }

    /**
     * Sent as the enum's ordinal, so the order of the ModoCriptografia constants fixes the digit.
     */
    public ModoCriptografia obtemModoCriptografia() {
        return modoCriptografia;
    }

    public int obtemIndiceChave() {
        return indiceChave;
    }
}
