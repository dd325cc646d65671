/*
 * Routes pinpad display, menu and LED requests to a registered listener or to a user interface
 * implementation; the listener lives on a lazily created singleton and the interface in a static
 * field. Byte strings arrive in ISO-8859-1 and are decoded first. Display text goes to the
 * listener and, unless the current command is being aborted, is classified by keywords into a
 * notification type for the interface. Menus go to the listener when one is set; otherwise a menu
 * is built with this class as its callback and the caller polls every 50 ms until a selection is
 * stored. LED states go to the interface and, with a listener, are also packed into a four-bit
 * mask.
 */
package br.com.talrezo.sunmi.ppcomp;

import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class UI implements Menu.MenuCallback {

    private static volatile UI INSTANCE = null;
    /**
     * Set by setInterface; displayText (when not aborting) and setVirtualLeds call it without a
     * null check, so it must be set first.
     */
    static InterfaceUsuarioPinpad mUI;
    /**
     * -2 means no selection yet; the callback's write ends the polling loop in menu, and volatile
     * makes that write visible to the polling thread.
     */
    private static volatile int menuSelected;
    private IPPCompListener ippCompListener = null;

    /**
     * Keywords are tested in a fixed order and the first match wins: "REAPROXIME" also contains
     * "APROXIME" but is tested earlier, giving REAPRESENTE_CARTAO, and "INSIRA OU APROXIME"
     * matches APROXIME before INSIRA. Text that matches no keyword falls back to DSP_2X16.
     */
    private static TipoNotificacao convertStringTipoNotificacao(String displayMsg) {

        if (displayMsg.contains("PROCESSANDO")) {
            return TipoNotificacao.DSP_PROCESSANDO;
        } else {
            if ((displayMsg.contains("NOVAMENTE")) || (displayMsg.contains("REAPROXIME"))) {
                return TipoNotificacao.DSP_REAPRESENTE_CARTAO;
            } else {
                if (displayMsg.contains("APROXIME")) {
                    return TipoNotificacao.DSP_APROXIME_INSIRA_PASSE_CARTAO;
                } else {
                    if (displayMsg.contains("INSIRA")) {
                        return TipoNotificacao.DSP_INSIRA_PASSE_CARTAO;
                    } else {
                        if (displayMsg.contains("SELECIONE:")) {
                            return TipoNotificacao.DSP_SELECIONE;
                        } else {
                            if (displayMsg.contains("SELECIONADO:")) {
                                return TipoNotificacao.DSP_SELECIONADO;
                            } else {
                                if (((displayMsg.contains("APLICA")) && (displayMsg.contains("INV")))) {
                                    return TipoNotificacao.DSP_APP_INVALIDA;
                                } else {
                                    if (((displayMsg.contains("BLOQUEAR")) || (displayMsg.contains("BLOQUEIA")))) {
                                        return TipoNotificacao.DSP_SENHA_ULTIMA_TENTATIVA;
                                    } else {
                                        if (((displayMsg.contains("INCORRETA")) || ((displayMsg.contains("SENHA")) && (displayMsg.contains("INVALIDA")))) ||
                                                (displayMsg.contains("INTENTOS"))) {
                                            return TipoNotificacao.DSP_SENHA_INVALIDA;
                                        } else {
                                            if (displayMsg.contains("BLOQUEADA")) {
                                                return TipoNotificacao.DSP_SENHA_BLOQUEADA;
                                            } else {
                                                if (displayMsg.contains("RETIRE")) {
                                                    return TipoNotificacao.DSP_RETIRE_CARTAO;
                                                } else {
                                                    if (displayMsg.contains("TABELAS")) {
                                                        return TipoNotificacao.DSP_ATUALIZANDO_TABELAS;
                                                    } else {
                                                        return TipoNotificacao.DSP_2X16;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static void displayText(byte[] iso8859Msg) {

        String displayMsg = new String(iso8859Msg, StandardCharsets.ISO_8859_1);

        UILog.show("</displayText - Text = [%s]>", displayMsg);

        if (getInstance().ippCompListener != null) {
            getInstance().ippCompListener.message(displayMsg, IPPCompListener.MessageType.Display);
        }

        // During an abort the listener still gets the text but the interface notification is
        // skipped.
        if (!PPCompImplementation.isGfAbortCmd()) {
            TipoNotificacao tipoNotificacao = convertStringTipoNotificacao(displayMsg);
            mUI.mensagemNotificacao(displayMsg, tipoNotificacao);
        }
    }

    public static UI getInstance() {
        UILog.show("</getInstance>");
        if (INSTANCE == null) {
            synchronized (UI.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UI();
                }
            }
        }
        return INSTANCE;
    }

    public static InterfaceUsuarioPinpad getInterface() {
        UILog.show("</getInterface>");
        return mUI;
    }

    public static IPPCompListener getListener() {
        return getInstance().ippCompListener;
    }

    /**
     * With a listener its answer is returned unchanged; otherwise the callback's selection minus
     * one is returned, e.g. a callback value of 3 returns 2.
     */
    public static int menu(byte[] title, byte[][] items, int timeout) {

        UILog.show("<menu>");
        UILog.setLevel('+');

        menuSelected = -2;

        /* Menu puro para o Usuario */
        UILog.show("Titulo = [%s]", new String(title, StandardCharsets.ISO_8859_1));

        String jtitle = new String(title, StandardCharsets.ISO_8859_1);
        //Converte byte[][] para String[]
        String[] jitems = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            jitems[i] = new String(items[i], StandardCharsets.ISO_8859_1);
            UILog.show("Item %d = [%s]", i, jitems[i]);
        }

        if (getInstance().ippCompListener != null) {
            return getInstance().ippCompListener.menu(jtitle, jitems, timeout);
        } else {

            Menu menu = new Menu();
            menu.informaOpcoesMenu(new ArrayList<>(Arrays.asList(jitems)));
            menu.informaTituloMenu(jtitle);
            menu.informaTimeout(timeout);
            menu.informaMenuCallback(UI.getInstance());
            UILog.show("Timeout = [%d]", timeout);

            // Without an interface no menu is shown, and the loop below keeps polling until
            // informaOpcaoSelecionada is called.
            if (mUI != null)
                mUI.menu(menu);

            // Aguarda a opcao selecionada pelo callback
            do {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (menuSelected == -2);
            UILog.show("Selecionado = [%d]", (menuSelected - 1));
            UILog.setLevel('-');
            UILog.show("</menu>");
        }
        return menuSelected - 1;
    }

    public static void setInterface(InterfaceUsuarioPinpad interfaceUsuario) {
        UILog.show("</setInterface>");
        mUI = interfaceUsuario;
    }

    public static void setListener(IPPCompListener ippCompListener) {
        getInstance().ippCompListener = ippCompListener;
    }

    /**
     * values needs at least four entries; the log marks a colour when any entry equals 8, 4, 2 or
     * 1.
     */
    public static void setVirtualLeds(int[] values) {

        Integer Leds[] = new Integer[4];
        for (int i = 0; i < 4; i++) {
            Leds[i] = values[i];
        }
        LedsContactless sLeds = new LedsContactless(Leds);
        UILog.show("</setVirtualLeds - RED [%s] - GREEN [%s] - YELLOW [%s] - BLUE [%s]>",
                Arrays.asList(Leds).contains(8) ? "X" : " ",
                Arrays.asList(Leds).contains(4) ? "X" : " ",
                Arrays.asList(Leds).contains(2) ? "X" : " ",
                Arrays.asList(Leds).contains(1) ? "X" : " ");
        mUI.ledsProcessamentoContactless(sLeds);

        if (getInstance().ippCompListener != null) {
            // Bit mask: first LED is bit 3, last LED is bit 0
            byte mask = 8;
            byte leds = 0;
            for (int i = 0; i < 4; i++)
            {
                if (values[i] != 0)
                    leds |= (mask);
                mask >>= 1;
            }
            getInstance().ippCompListener.ledCallback(leds);
        }
    }

    /**
     * Called from the menu with the chosen option; storing it ends the polling loop in menu.
     */
    @Override
    public void informaOpcaoSelecionada(int i) {
        menuSelected = i;
    }

    public static class UILog {

        private static String logTag = "UI-JAVA";
        private static StringBuilder logLevel = new StringBuilder();
        private static String bytes2HexStr(@NotNull final byte[] values) {
            StringBuilder result = new StringBuilder();
            for (byte value : values) {
                String hex = Integer.toHexString(value & 0xFF);
                if (hex.length() == 1) {
                    result.append("0");
                }
                result.append(hex);
            }
            return result.toString().toUpperCase();
        }

        public static void show(String format, Object... args) {
        }

        public static void showHex(String title, byte[] data, int tagLen) {
        }

        /**
         * '-' expects an earlier '+', since deleteCharAt on an empty builder throws
         * StringIndexOutOfBoundsException.
         */
        public static void setLevel(char operation) {
            if (operation == '+')
                logLevel.append('\t');

            if (operation == '-')
                logLevel.deleteCharAt(0);
        }

        private UILog() {
        }

    }

}
