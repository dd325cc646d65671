/*
 * Asks the pinpad for the PIN with GPN and returns the encrypted block and the key serial number.
 * dados packs the mode, the key index, a working-key field of 32 '0' characters, the PAN with its
 * length and the prompt; encerra slices the fixed-width reply only on OK.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Utils;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetPin;

import java.util.Locale;

/**
 * ENCMODE(1) KEYIDX(2) WKENC(32) PANLEN(2) PAN MSG(32); the reply: PINBLK(16) KSN(20).
 */
public class TaskGetPIN extends StartGetCommand {

    private final EntradaComandoGetPin entrada;
    private final EntradaComandoGetPin.GetPinCallback callback;

    public TaskGetPIN(PPCompAndroid ppCompAndroid, EntradaComandoGetPin entrada, EntradaComandoGetPin.GetPinCallback callback) {
        super(ppCompAndroid, "GPN");
        this.entrada = entrada;
        this.callback = callback;
    }

    @Override
    protected String dados() {
        // A 16-digit PAN is sent with "16" before it; the prompt is left-justified and cut to 32
        // characters.
        return String.format(Locale.US, "%d%02d%032d%02d%s%-32.32s", entrada.obtemModoCriptografia().ordinal(),
                entrada.obtemIndiceChave(), 0, entrada.obtemPan().length(), entrada.obtemPan(), entrada.obtemMensagemPin());
    }

    @Override
    protected void encerra(CodigosRetorno codigo, String resposta) {
        SaidaComandoGetPin saida = new SaidaComandoGetPin();
        saida.informaResultadoOperacao(codigo);
        if (codigo == CodigosRetorno.OK) {
            // An OK reply must hold at least 36 characters: 16 hex digits for an 8-byte PIN block,
            // then 20 hex digits for a 10-byte KSN.
            saida.informaPinCriptografado(Utils.hexStringToByteArray(resposta.substring(0, 16)));
            saida.informaKSN(Utils.hexStringToByteArray(resposta.substring(16, 36)));
        }
        callback.comandoGetPinEncerrado(saida);
    }
}
