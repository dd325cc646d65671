/*
 * Holds the values one card detection reports: three ints and two byte arrays, set once in the
 * constructor and read back through getters.
 */
package br.com.mibeza.api.mifare;

/**
 * What the reader tells of a detected card.
 */
public class CardReaderInfo {
    private final int category;
    private final int cardType;
    private final int cardChannel;
    /**
     * The getters return the very arrays given to the constructor, so writing into one changes
     * what every later getter call sees.
     */
    private final byte[] serialNum;
    private final byte[] attribute;

    public CardReaderInfo(int category, int cardType, int cardChannel, byte[] serialNum, byte[] attribute) {
        this.category = category;
        this.cardType = cardType;
        this.cardChannel = cardChannel;
        this.serialNum = serialNum;
        this.attribute = attribute;
    }

    public int getCategory() {
        return category;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCardChannel() {
        return cardChannel;
    }

    public byte[] getSerialNum() {
        return serialNum;
    }

    public byte[] getAttribute() {
        return attribute;
    }
}
