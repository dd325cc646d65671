/*
 * Closes the chip transaction with FNC once the host's answer is known. dados packs the
 * communication result, a fixed issuer type and the acquirer's response code; encerra reads the
 * card's decision and the EMV data from an OK reply.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Utils;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip;

/**
 * STATUS(1) (the host's answer: 0 approved, 1 denied, 2 not reached) ISSTYPE(1) ARC(2); the reply:
 * DECISION(1) (0 approved) EMVDATALEN(3) EMVDATA.
 */
public class TaskFinishChipAbecs extends StartGetCommandAbecs {

    private final EntradaComandoFinishChip entrada;
    private final EntradaComandoFinishChip.FinishChipCallback callback;

    public TaskFinishChipAbecs(PPCompAndroid ppCompAndroid, EntradaComandoFinishChip entrada,
                               EntradaComandoFinishChip.FinishChipCallback callback) {
        super(ppCompAndroid, "FNC");
        this.entrada = entrada;
        this.callback = callback;
    }

    @Override
    protected String dados() {
        String arc = entrada.obtemCodigoRespostaAdquirente();
        // ISSTYPE is always "0". The code is right-justified to two characters, so null gives two
        // spaces and "5" gives " 5"; ordinal 0 with "00" gives "0000".
        return entrada.obtemResultadoComunicacaoAdquirente().ordinal() + "0" + String.format("%2.2s", arc == null ? "" : arc);
    }

    @Override
    protected void encerra(CodigosRetorno codigo, String resposta) {
        boolean ok = codigo == CodigosRetorno.OK;
        // Approval needs both an OK code and DECISION '0'. The EMV data is everything after the
        // first four characters, decoded from hex.
        callback.comandoFinishChipEncerrado(new SaidaComandoFinishChip(codigo, ok && resposta.charAt(0) == '0',
                ok ? Utils.hexStringToByteArray(resposta.substring(4)) : new byte[0]));
    }
}
