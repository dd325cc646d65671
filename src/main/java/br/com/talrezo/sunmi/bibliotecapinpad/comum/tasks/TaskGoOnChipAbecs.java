/*
 * Runs the chip card's processing with GOC and maps its fixed-position reply to a
 * SaidaComandoGoOnChip. dados sends the amounts, the PIN key's mode and index, and a working-key
 * field of zeros. encerra sets only the return code unless that code is OK; on OK it reads each
 * field at its offset.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Utils;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGoOnChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;

import java.util.Locale;

/**
 * AMOUNT(12) CASHBACK(12) ENCMODE(1) KEYIDX(2) WKENC(32); the reply: DECISION(1) SIGNAT(1) PINOFF(1)
 * ERRPINOFF(1) PBLKPINOFF(1) PINONL(1) ENCPINBLOCK(16) KSN(20) EMVDATALEN(3) EMVDATA.
 */
public class TaskGoOnChipAbecs extends StartGetCommandAbecs {

    private final EntradaComandoGoOnChip entrada;
    private final EntradaComandoGoOnChip.GoOnChipCallback callback;

    public TaskGoOnChipAbecs(PPCompAndroid ppCompAndroid, EntradaComandoGoOnChip entrada,
                             EntradaComandoGoOnChip.GoOnChipCallback callback) {
        super(ppCompAndroid, "GOC");
        this.entrada = entrada;
        this.callback = callback;
    }

    @Override
    protected String dados() {
        // Total 1050, cashback 0, DUKPT_3DES and key 5 give "000000001050" + "000000000000" + "3"
        // + "05" + 32 zeros.
        return String.format(Locale.US, "%012d%012d%d%02d%032d", entrada.obtemValorTotal(), entrada.obtemValorSaque(),
                entrada.obtemModoCriptografia().ordinal(), entrada.obtemIndiceChave(), 0);
    }

    @Override
    protected void encerra(CodigosRetorno codigo, String resposta) {
        SaidaComandoGoOnChip saida = new SaidaComandoGoOnChip();
        saida.informaResultadoOperacao(codigo);
        if (codigo == CodigosRetorno.OK) {
            // The decision digit indexes ResultadoProcessamentoEMV by ordinal, so '1' picks its
            // second value.
            saida.informaResultadoProcessamentoEMV(SaidaComandoGoOnChip.ResultadoProcessamentoEMV.values()[resposta.charAt(0) - '0']);
            saida.informaDeveColetarAssinatura(resposta.charAt(1) == '1');
            // Offline PIN at position 2 takes precedence over online PIN at position 5; positions
            // 3 and 4 are not read.
            saida.informaModoCapturaPIN(resposta.charAt(2) == '1' ? SaidaComandoGoOnChip.ModoCapturaPIN.PIN_VERIFICADO_OFFLINE
                    : resposta.charAt(5) == '1' ? SaidaComandoGoOnChip.ModoCapturaPIN.PIN_DEVE_SER_VERIFICADO_ONLINE
                    : SaidaComandoGoOnChip.ModoCapturaPIN.PIN_NAO_CAPTURADO);
            saida.informaVerificacaoPortadorDispositivo(resposta.charAt(2) == '1');
            saida.informaPinCriptografado(Utils.hexStringToByteArray(resposta.substring(6, 22)));
            saida.informaKsn(Utils.hexStringToByteArray(resposta.substring(22, 42)));
            // The three length digits at positions 45 to 48 count bytes, so "010" takes 20 hex
            // characters starting at position 48.
            saida.informaDadosEMV(Utils.hexStringToByteArray(resposta.substring(48, 48 + 2 * Integer.parseInt(resposta.substring(45, 48)))));
        }
        callback.comandoGoOnChipEncerrado(saida);
    }
}
