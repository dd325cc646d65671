package br.com.calnolio.selvetix.hal.api.printer.customize;

/**
 * A printer line with its alignment and size.
 */
public interface PrinterCustomizedText {

    Alignment getAlignment();

    String getText();

    CustomizedTextSize getTextSize();
}
