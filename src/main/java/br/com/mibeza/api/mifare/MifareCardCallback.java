package br.com.mibeza.api.mifare;

/**
 * Outcome of a card detection: the card found, or the reader's error code.
 */
public interface MifareCardCallback {
    void onSuccess(CardReaderInfo cardReaderInfo);

    void onError(int errorCode);
}
