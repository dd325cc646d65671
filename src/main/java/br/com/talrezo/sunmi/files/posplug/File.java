package br.com.talrezo.sunmi.files.posplug;

import android.content.Context;

import br.com.talrezo.sunmi.files.implementation.Files;

/**
 * The files of the pinpad library's device side, kept in the application's storage.
 */
public class File {

    private static Files arquivos;

    public static void iniciaArquivos(Context context) {
        arquivos = new Files(context);
    }
}
