package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import android.os.AsyncTask;

/**
 * Executa os comandos em segundo plano, um após o outro.
 */
public class StartGetTask extends AsyncTask<StartGetCommand, Void, Void> {

    @Override
    protected Void doInBackground(StartGetCommand... comandos) {
        for (StartGetCommand comando : comandos) {
            comando.executa();
        }
        return null;
    }
}
