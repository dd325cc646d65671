// Stand-in for the device vendor's constants (com.sunmi.pay.hardware.aidl.AidlConstants): the card
// kinds a reader looks for, as bits that combine.
package com.sunmi.pay.hardware.aidl;

public class AidlConstants {

    public enum CardType {
        MAGNETIC(1), IC(2), NFC(4), MIFARE(8);

        private final int value;

        CardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
