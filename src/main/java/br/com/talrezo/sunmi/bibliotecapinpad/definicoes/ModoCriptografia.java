package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Modo de criptografia das chaves do PinPad, na ordem dos códigos do comando (0 a 3).
 */
public enum ModoCriptografia {
    MK_WK_DES, MK_WK_3DES, DUKPT_DES, DUKPT_3DES
}
