package br.com.talrezo.sunmi.bibliotecapinpad;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;

/**
 * Where the device's pinpad library registers itself when the application starts.
 */
public class RegistroBibliotecaPinpad {

    public static void informaClassesBiblioteca(PPCompAndroid ppCompAndroid) {
        GestaoBibliotecaPinpad.informaImplementacaoPPCompAndroid(ppCompAndroid);
    }
}
