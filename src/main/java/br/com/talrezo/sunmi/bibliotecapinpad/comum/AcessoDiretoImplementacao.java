package br.com.talrezo.sunmi.bibliotecapinpad.comum;

import br.com.talrezo.sunmi.bibliotecapinpad.AcessoDiretoPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.ppcomp.UI;

import java.util.Objects;

/**
 * Acesso direto ao PinPad pela biblioteca registrada; as mensagens do PinPad vão para a interface
 * do usuário informada.
 */
public class AcessoDiretoImplementacao extends AcessoDiretoPinpad {

    private final PPCompAndroid ppCompAndroid;

    /**
     * @throws NullPointerException when no device library has been registered
     */
    public AcessoDiretoImplementacao(InterfaceUsuarioPinpad interfaceUsuarioPinpad, PPCompAndroid ppCompAndroid) {
        super(interfaceUsuarioPinpad);
        this.ppCompAndroid = Objects.requireNonNull(ppCompAndroid);
        UI.setInterface(interfaceUsuarioPinpad);
    }

    @Override
    public int enviaComando(byte[] comando, int tamanhoComando) {
        return ppCompAndroid.PP_SendFrame(comando, tamanhoComando);
    }

    @Override
    public int recebeResposta(byte[] bufferRecepcao, long timeOut) {
        return ppCompAndroid.PP_ReceiveFrame(bufferRecepcao, timeOut);
    }
}
