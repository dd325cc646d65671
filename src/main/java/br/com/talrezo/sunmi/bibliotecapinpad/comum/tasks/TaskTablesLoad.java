/*
 * Loads one acquirer's tables into the pinpad on a background thread, in three steps through the
 * static troca: TLI to start, one TLR per record, then TLE to finish. The return code is carried
 * from step to step, and only the last code reached goes to the callback. An empty record list
 * goes from TLI straight to TLE.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import android.os.AsyncTask;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoTableLoad;

import java.util.Locale;

/**
 * Starts the load (ACQIDX(2) TABVER(10)), sends each record (NUMREC(2), RECLEN(3), record) and ends
 * it; the first failure stops the load.
 */
public class TaskTablesLoad extends AsyncTask<Void, Void, Void> {

    private final PPCompAndroid ppCompAndroid;
    private final EntradaComandoTableLoad entrada;
    private final EntradaComandoTableLoad.TableLoadCallback callback;

    public TaskTablesLoad(PPCompAndroid ppCompAndroid, EntradaComandoTableLoad entrada,
                          EntradaComandoTableLoad.TableLoadCallback callback) {
        this.ppCompAndroid = ppCompAndroid;
        this.entrada = entrada;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... nada) {
        String[] resposta = new String[1];
        // Index 3 and version "0000000001" give "030000000001"; a shorter version is
        // right-justified with spaces.
        CodigosRetorno codigo = StartGetCommand.troca(ppCompAndroid, "TLI", String.format(Locale.US, "%02d%10.10s",
                entrada.obtemIndiceAdquirente(), entrada.obtemVersaoTabelas()), resposta);
        for (String registro : entrada.obtemRegistros()) {
            // After a failure the loop still runs to the end but sends nothing more.
            if (codigo == CodigosRetorno.OK) {
                codigo = StartGetCommand.troca(ppCompAndroid, "TLR",
                        String.format(Locale.US, "01%03d", registro.length() + 3) + registro, resposta);
            }
        }
        if (codigo == CodigosRetorno.OK) {
            codigo = StartGetCommand.troca(ppCompAndroid, "TLE", "", resposta);
        }
        callback.comandoTableLoadEncerrado(codigo);
        return null;
    }
}
