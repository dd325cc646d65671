package br.com.mibeza.api.mifare;

/**
 * Which key of a Mifare Classic sector is used to authenticate it.
 */
public enum MifareTypes {
    TypeA,
    TypeB
}
