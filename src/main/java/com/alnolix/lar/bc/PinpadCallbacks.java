/*
 * Declares the callbacks for aborting, prompting for a PIN, showing menus and messages; a menu's
 * outcome is returned through MenuResult.
 */
package com.alnolix.lar.bc;

public interface PinpadCallbacks {

    void onAbort();

    int onShowPinEntry(String message, long amount, int digits);

    void onShowMenu(int titleId, String title, String[] choiceNames, MenuResult result);

    public interface MenuResult {
        void setResult(int result, int choice);
    }

    int onShowMessage(int messageId, String parameter);
}
