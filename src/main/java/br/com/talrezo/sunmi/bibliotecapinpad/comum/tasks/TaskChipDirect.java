/*
 * Passes a raw APDU to the card in one slot through the CHP command and returns the card's answer
 * as bytes. dados hex-encodes the input's command and puts the slot's ordinal and the hex text's
 * length in front of it; encerra strips the three-digit length from an OK reply and decodes the
 * rest.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Utils;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoChipDirect;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoChipDirect;

import java.util.Locale;

import codec.tlv.ByteUtils;

/** SLOT(1) APDULEN(3) APDU in hex; the card's answer comes back with its length(3). */
public class TaskChipDirect extends StartGetCommand {

    private final EntradaComandoChipDirect entrada;
    private final EntradaComandoChipDirect.ChipDirectCallback callback;

    public TaskChipDirect(PPCompAndroid ppCompAndroid, EntradaComandoChipDirect entrada,
                          EntradaComandoChipDirect.ChipDirectCallback callback) {
        super(ppCompAndroid, "CHP");
        this.entrada = entrada;
        this.callback = callback;
    }

    @Override
    protected String dados() {
        String apdu = ByteUtils.bytesToHex(entrada.obtemComandoCartao());
        // The length counts hex characters, which is twice the byte count: slot ordinal 0 and
        // bytes 00 A4 give "0" + "004" + "00A4".
        return entrada.obtemIdentificadorSlotCartao().ordinal() + String.format(Locale.US, "%03d", apdu.length()) + apdu;
    }

    @Override
    protected void encerra(CodigosRetorno codigo, String resposta) {
        // On any other code the callback gets an empty array; Utils throws
        // IllegalArgumentException if the rest is not an even run of hex digits.
        byte[] dados = codigo == CodigosRetorno.OK ? Utils.hexStringToByteArray(resposta.substring(3)) : new byte[0];
        callback.comandoChipDirectEncerrado(new SaidaComandoChipDirect(codigo, dados));
    }
}
