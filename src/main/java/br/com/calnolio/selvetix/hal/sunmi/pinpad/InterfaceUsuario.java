/*
 * Implements the pinpad library's user-interface callbacks. It turns notifications, menus and PIN
 * capture requests into PinpadCallbacks calls, which Runnables post to the main thread through the
 * SunMiPinpad given to setCallback. PIN start launches CustomPed and waits briefly for it, and PIN
 * end finishes it. These two screen actions happen even before setCallback, while other events are
 * only forwarded once a pinpad is set.
 */
package br.com.calnolio.selvetix.hal.sunmi.pinpad;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterfaceUsuario implements InterfaceUsuarioPinpad {

    private static final Logger logger = LoggerFactory.getLogger(InterfaceUsuario.class);
    /**
     * volatile keeps the double-checked locking in getInstance from exposing a partly built
     * instance.
     */
    private static volatile InterfaceUsuario instance;
    /**
     * Read by the Runnables when they run on the main thread, not when they are posted.
     */
    private SunMiPinpad mSunMiPinpad = null;
    private InterfaceUsuario ( ) { }

    public static InterfaceUsuario getInstance()  {

      if ( instance == null )  {

          synchronized (InterfaceUsuario.class)  {

              if ( instance == null )
                  instance = new InterfaceUsuario();

          }

      }

        return instance;
    }

    /**
     * Fills the CustomPed label with one asterisk per digit, then reports the PIN entry to the
     * callbacks.
     */
    public class CapturaPINRunnable implements Runnable {
        private long mValue;
        private int mDigitos;
        private String mMensagem;

        public CapturaPINRunnable(String mensagem, long valor, int digitos) {
            mMensagem = mensagem;
            mValue = valor;
            mDigitos = digitos;
        }

        @Override
        public void run() {
            if (CustomPed.getInstance() != null) {
                // new char[n] holds n '\0' characters, so replacing them gives n asterisks: 4
                // gives "****" and 0 gives "". A negative count throws NegativeArraySizeException.
                CustomPed.getInstance().setPIN( new String(new char[mDigitos]).replace("\0", "*") );
            }
            mSunMiPinpad.getCallbacks().onShowPinEntry(mMensagem, mValue, mDigitos);
        }
    }


    public class MensagemNotificacaoRunnable implements Runnable {
        private int mMsgType;
        private String mTexto;

        public MensagemNotificacaoRunnable(int msgType, String texto) {
            mMsgType = msgType;
            mTexto = texto;
        }

        @Override
        public void run() {
            mSunMiPinpad.getCallbacks().onEvent(mMsgType, mTexto);
        }
    }


    /**
     * Shows a menu through the callbacks and turns its result into the library's option number.
     */
    public class MenuRunnable implements Runnable {
        public MenuRunnable(int eventID, String title, PinpadCallbacks.MenuItem[] options, Menu.MenuCallback callback) {
            mEventID = eventID;
            mTituloMenu = title;
            mOpcoes = options;
            mMenuCallback = callback;
        }

        private int mEventID;
        private String mTituloMenu;
        private PinpadCallbacks.MenuItem[] mOpcoes;
        private Menu.MenuCallback mMenuCallback;

        @Override
        public void run() {
            mSunMiPinpad.getCallbacks().onShowMenu( mEventID, mTituloMenu, mOpcoes, new PinpadCallbacks.MenuResult() {
                @Override
                public void setResult(int result, int index) {
                    // A nonzero result reports -1. A zero result reports the index plus 1, so the
                    // first option, index 0, is reported as 1.
                    if (result != 0) {
                        mMenuCallback.informaOpcaoSelecionada(-1);
                    } else {
                        mMenuCallback.informaOpcaoSelecionada(index + 1);
                    }
                }
            } );
        }
    }


    /**
     * Contactless LED states are ignored.
     */
    @Override
    public void ledsProcessamentoContactless(LedsContactless leds) {
    }

    /**
     * Maps each notification type to an event id, decides whether its text goes with it, and posts
     * the event to the main thread.
     */
    @Override
    public void mensagemNotificacao(String msg, TipoNotificacao tipoNotificacao) {
        // Event ids passed on to the pinpad callbacks.
        int messageType = 0;
        // Text is blanked unless a case below sets this to true.
        boolean addMsg = false;
        int contagem = 0;
        logger.debug("mensagemNotificacao [{}] [{}]", tipoNotificacao.toString(), msg);


        switch (tipoNotificacao) {
            case DSP_PROCESSANDO:
                messageType = 1;
                break;
            case DSP_INSIRA_PASSE_CARTAO:
                messageType = 2;
                break;
            case DSP_APROXIME_INSIRA_PASSE_CARTAO:
                messageType = 3;
                break;
            case DSP_SELECIONE:
                messageType = 4;
                break;
            case DSP_APP_INVALIDA:
                messageType = 6;
                break;
            case DSP_SENHA_BLOQUEADA:
                messageType = 9;
                break;
            case DSP_SENHA_ULTIMA_TENTATIVA:
                messageType = 8;
                break;
            case DSP_SENHA_INVALIDA: {
                messageType = 7;
                if (msg.contains("(RESTAM")) {
                    // Keeps the two characters after "RESTAM ", for example "(RESTAM 03)" gives
                    // "03". A message that ends sooner makes substring throw
                    // StringIndexOutOfBoundsException.
                    msg = msg.substring(msg.indexOf("RESTAM ") + 7, msg.indexOf("RESTAM ") + 9);
                    addMsg = true;
                } else addMsg = false;
                break;
            }
            case DSP_SELECIONADO:
                messageType = 5;
                addMsg = true;
                break;
            case DSP_INICIA_PIN:

                // The PIN start text is sent only when it is not empty.
                if (!msg.isEmpty()) {
                    addMsg = true;
                }

                // The screen is launched only with a Context and when no PIN screen is already
                // visible. FLAG_ACTIVITY_NEW_TASK lets the start work from a Context that is not
                // an Activity.
                if ( ( SunMiPinpad.getContext() != null ) && ( CustomPed.isVisible() == false ) ) {
                    Intent intent = new Intent(SunMiPinpad.getContext(), CustomPed.class);
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    SunMiPinpad.getContext().startActivity(intent);
                    // Waits up to about a second for the PIN screen to come up.
                    do {
                        // Ten checks of 100 ms each set the limit, and polling stops as soon as
                        // CustomPed has resumed.
                        if (CustomPed.getInstance() == null) {
                            // This polls on the caller's thread and blocks it. An interruption is
                            // logged, keeps the thread's interrupt status and ends the polling, and
                            // the event is sent even if the screen never appears.
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Thread.currentThread().interrupt();
                                break;
                            }
                            contagem++;
                            if (contagem >= 10) {
                                break;
                            }
                        } else {
                            break;
                        }
                    } while (true);
                }

                messageType = 15;
				break;
            // Closes the PIN screen and returns, so no event is posted for this type.
            case DSP_ENCERRA_PIN:
                if (CustomPed.getInstance() != null) {
                    CustomPed.getInstance().finish();
                }
                return;
            case DSP_SENHA_VERIFICADA:
                messageType = 10;
                break;
            case DSP_CARTAO_BLOQUEADO:
                messageType = 11;
                break;
            case DSP_RETIRE_CARTAO:
                messageType = 12;
                break;
            case DSP_ATUALIZANDO_TABELAS:
                messageType = 13;
                break;
            case DSP_REAPRESENTE_CARTAO:
                messageType = 16;
                break;
            // Unknown types are posted as event 0 with their text.
            default:
                messageType = 0;
                addMsg = true;
        }

        if (mSunMiPinpad != null) {
            if (addMsg == false) {
                msg = "";
            }
            // Posting to the main Looper runs the callback on the UI thread after this method
            // returns.
            new Handler(Looper.getMainLooper()).post( new MensagemNotificacaoRunnable(messageType, msg) );
        }

    }

    @Override
    public void menu(Menu tipoMenu) {
        List<String> options;
        options = tipoMenu.obtemOpcoesMenu();
        // Each option text becomes a MenuItem with an empty second field.
        PinpadCallbacks.MenuItem[] menuOptions = new PinpadCallbacks.MenuItem[options.size()];

        int i = 0;
        while (i < options.size()) {
            String option = options.get(i);
            menuOptions[i] = new PinpadCallbacks.MenuItem( option, "" );
            i++;
        }

        if (mSunMiPinpad != null) {
            Looper mainLooper = Looper.getMainLooper();
            Handler dispatcherB = new Handler(mainLooper);
            // Throws NullPointerException on a null title, and only when a pinpad is set. Menus
            // always use event id 4.
            String title = Objects.requireNonNull(tipoMenu.obtemTituloMenu());
            Menu.MenuCallback menuCallback = tipoMenu.obtemMenuCallback();
            dispatcherB.post(new MenuRunnable(4, title, menuOptions, menuCallback));
        }
    }

    @Override
    public void notificacaoCapturaPin(NotificacaoCapturaPin entrada) {
        String mensagem = entrada.obtemMensagemCapturaPin();
        int digitos = entrada.obtemQuantidadeDigitosPin();

        logger.debug("Notificacao Captura PIN [{}] - {}", mensagem, digitos);

        if (mSunMiPinpad != null) {
            Handler dispatcherB = new Handler( Looper.getMainLooper() );
            // The value is always 0, and the message and digit count are read from the entry again
            // rather than taken from the locals above.
            dispatcherB.post( new CapturaPINRunnable( entrada.obtemMensagemCapturaPin(), 0, entrada.obtemQuantidadeDigitosPin() ) );
        }
    }

    /**
     * Must be called with a pinpad before any event, menu or PIN request is forwarded.
     */
    public void setCallback(SunMiPinpad sunMiPinpad) {
        mSunMiPinpad = sunMiPinpad;
    }

}
