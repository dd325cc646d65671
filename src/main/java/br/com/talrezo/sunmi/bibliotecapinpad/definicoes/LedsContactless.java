package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Estado dos LEDs do leitor contactless durante o processamento de um cartão.
 */
public class LedsContactless {
}
