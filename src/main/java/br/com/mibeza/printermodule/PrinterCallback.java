package br.com.mibeza.printermodule;

/**
 * Events of one printer request: completion, an error with its code, the real printed length.
 */
public interface PrinterCallback {
    void onComplete();

    void onError(int errorCode, String message);

    void onRealLength(double width, double height);
}
