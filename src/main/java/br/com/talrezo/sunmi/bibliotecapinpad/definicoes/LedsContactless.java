package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Estado dos LEDs do leitor contactless durante o processamento de um cartão.
 */
public class LedsContactless {

    /** Um valor por LED do leitor (quatro); 0 apagado. */
    private final Integer[] leds;

    public LedsContactless(Integer[] leds) {
        this.leds = leds;
    }
}
