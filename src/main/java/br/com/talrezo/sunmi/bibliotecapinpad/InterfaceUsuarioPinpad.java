/*
 * Receives the pinpad's user-facing events while a command runs: contactless LED states, a message
 * with its notification type, a menu to show, and PIN capture notices. AcessoDiretoImplementacao
 * hands this interface to UI.setInterface.
 */
package br.com.talrezo.sunmi.bibliotecapinpad;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;

/**
 * Interface para interação visual com o usuário durante os comandos do PinPad.
 */
public interface InterfaceUsuarioPinpad {

    void ledsProcessamentoContactless(LedsContactless leds);

    void mensagemNotificacao(String msg, TipoNotificacao tipoNotificacao);

    void menu(Menu tipoMenu);

    void notificacaoCapturaPin(NotificacaoCapturaPin entrada);
}
