/*
 * Holds a tag for formatted log calls; the one-argument form forwards to the variadic one, whose
 * body is empty.
 */
package br.com.mibeza.printermodule;

class Logger {

    private final String TAG;

    public Logger(String tag) {
        this.TAG = tag;
    }

    public void log(String msg, Object... args) {}

    public void log(String msg) {
        log(msg, (Object) null);
    }
}
