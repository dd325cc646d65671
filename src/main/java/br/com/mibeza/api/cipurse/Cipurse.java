package br.com.mibeza.api.cipurse;

/**
 * Cipurse contactless reader of the terminal.
 */
public abstract class Cipurse {
    public abstract int enableReaderForDirectChip(int timeout);

    public abstract void powerOff();

    public abstract String transmitApdu(String apduRequestHexString);
}
