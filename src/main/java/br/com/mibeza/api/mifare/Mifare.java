/*
 * Declares the reader operations a device implementation supplies; detection results arrive
 * through a MifareCardCallback, while the other operations return a status int.
 */
package br.com.mibeza.api.mifare;

/**
 * Mifare Classic reader of the terminal. Operations return the reader's status, 0 for success.
 */
public abstract class Mifare {
    public abstract int activateCard();

    /**
     * keyType picks which of the sector's two keys, A or B, pwd is checked against.
     */
    public abstract int authenticateSector(MifareTypes keyType, byte[] pwd, byte sectorTrailerNum);

    public abstract int backupBlock(byte logSector, byte block, byte sector);

    public abstract void cancelDetection();

    public abstract int decrementValue(byte logSector, byte block, byte value);

    /**
     * Returns nothing: the card found, or the reader's error code, arrives through the callback's
     * onSuccess or onError.
     */
    public abstract void detectCards(MifareCardCallback mifareCardCallback);

    public abstract int detectInfo(int timeout);

    public abstract int incrementValue(byte logSector, byte block, byte value);

    public abstract void powerOff();

    public abstract int readBlock(byte logSector, byte block, byte[] result);

    public abstract int restoreBlock(byte logSector, byte block, byte sector);

    public abstract int writeBlock(byte logSector, byte block, byte[] data);
}
