package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;

/**
 * Um comando cujos dados seguem os formatos de campos fixos da especificação ABECS.
 */
public abstract class StartGetCommandAbecs extends StartGetCommand {

    protected StartGetCommandAbecs(PPCompAndroid ppCompAndroid, String comando) {
        super(ppCompAndroid, comando);
    }
}
