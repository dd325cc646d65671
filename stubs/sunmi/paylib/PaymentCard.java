// Stand-in for a payment card presented to the terminal (held by PayTerminal, read by the native
// pinpad library's stand-in): chip or contactless, its number, holder, expiry (YYMMDD), offline PIN
// the chip's answer to reset and the applications it holds (AID in hex and label).
package sunmi.paylib;

import java.util.ArrayList;
import java.util.List;

public class PaymentCard {
    public final boolean contactless;
    public final String pan;
    public final String holder;
    public final String expiry;
    public final String pin;
    /** The offline PIN tries the chip has left. */
    public int pinTries = 3;
    public String atr = "3B6800000073C84013009000";
    public final List<String[]> applications = new ArrayList<>();

    public PaymentCard(boolean contactless, String pan, String holder, String expiry, String pin) {
        this.contactless = contactless;
        this.pan = pan;
        this.holder = holder;
        this.expiry = expiry;
        this.pin = pin;
    }
}
