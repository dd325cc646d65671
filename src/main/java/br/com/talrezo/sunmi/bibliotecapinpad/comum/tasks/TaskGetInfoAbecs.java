/*
 * Reads the pinpad's general information on a background thread. It makes one GIN call with data
 * "00" through the static troca and passes the return code and the reply from resposta[0] to the
 * callback that the input carries.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import android.os.AsyncTask;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetInfo;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetInfo;

/** The general information (GIN 00), handed to the input's callback. */
public class TaskGetInfoAbecs extends AsyncTask<Void, Void, Void> {

    private final PPCompAndroid ppCompAndroid;
    private final EntradaComandoGetInfo entrada;

    public TaskGetInfoAbecs(PPCompAndroid ppCompAndroid, EntradaComandoGetInfo entrada) {
        this.ppCompAndroid = ppCompAndroid;
        this.entrada = entrada;
    }

    @Override
    protected Void doInBackground(Void... nada) {
        String[] resposta = new String[1];
        CodigosRetorno codigo = StartGetCommand.troca(ppCompAndroid, "GIN", "00", resposta);
        entrada.obtemGetInfoCallback().comandoGetInfoEncerrado(new SaidaComandoGetInfo(codigo, resposta[0]));
        return null;
    }
}
