package br.com.talrezo.sunmi.ppcomp;

/**
 * Takes the pinpad's display texts, menus and contactless LEDs in place of the library's user
 * interface.
 */
public interface IPPCompListener {

    enum MessageType {
        Display
    }

    void message(String message, MessageType type);

    /**
     * @return the index of the chosen item
     */
    int menu(String title, String[] items, int timeout);

    /**
     * @param leds one bit a LED, the first LED in bit 3
     */
    void ledCallback(byte leds);
}
