/*
 * Encrypts data blocks on the pinpad with the ENB command on a background thread. It calls the
 * static troca directly, once per input in the order given, and calls the callback for each input
 * before it sends the next one. The hex reply is read from resposta[0] and decoded to bytes for
 * SaidaComandoEncryptBuffer.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import android.os.AsyncTask;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Utils;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoEncryptBuffer;

import java.util.Locale;

import codec.tlv.ByteUtils;

/** ENCMODE(1) KEYIDX(2) DATA in hex; the reply is the encrypted data in hex. */
public class TaskEncryptBufferAbecs extends AsyncTask<EntradaComandoEncryptBuffer, Void, Void> {

    private final PPCompAndroid ppCompAndroid;
    private final EntradaComandoEncryptBuffer.EncryptBufferCallback callback;

    public TaskEncryptBufferAbecs(PPCompAndroid ppCompAndroid, EntradaComandoEncryptBuffer.EncryptBufferCallback callback) {
        this.ppCompAndroid = ppCompAndroid;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(EntradaComandoEncryptBuffer... entradas) {
        for (EntradaComandoEncryptBuffer entrada : entradas) {
            String[] resposta = new String[1];
            // The data is the mode's ordinal, a two-digit key index and the hex data: DUKPT_3DES,
            // key 7 and bytes 01 02 give "307" + "0102".
            CodigosRetorno codigo = StartGetCommand.troca(ppCompAndroid, "ENB", String.format(Locale.US, "%d%02d%s",
                    entrada.obtemModoCriptografia().ordinal(), entrada.obtemIndiceChave(),
                    ByteUtils.bytesToHex(entrada.obtemBlocoDados())), resposta);
            // hexStringToByteArray throws IllegalArgumentException on a reply that is not an even
            // run of hex digits.
            callback.comandoEncryptBufferEncerrado(new SaidaComandoEncryptBuffer(codigo,
                    Utils.hexStringToByteArray(resposta[0])));
        }
        return null;
    }
}
