package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import android.os.AsyncTask;

/**
 * Executa os comandos ABECS em segundo plano, um após o outro.
 */
public class StartGetTaskAbecs extends AsyncTask<StartGetCommandAbecs, Void, Void> {

    @Override
    protected Void doInBackground(StartGetCommandAbecs... comandos) {
        new StartGetTask().doInBackground(comandos);
        return null;
    }
}
