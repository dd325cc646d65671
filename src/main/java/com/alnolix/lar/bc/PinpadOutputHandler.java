/*
 * Declares a single callback that is handed a PinpadMessage.
 */
package com.alnolix.lar.bc;

import pinpad.PinpadMessage;

public interface PinpadOutputHandler {
    void handleOutput(PinpadMessage pinpadMessage);
}
