package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Um comando do PinPad: o quadro (comando, tamanho de três dígitos, dados) vai para a biblioteca do
 * dispositivo, e o código e os dados da resposta vão para encerra.
 */
public abstract class StartGetCommand {

    private static final long TIMEOUT = 180000;

    protected final PPCompAndroid ppCompAndroid;
    private final String comando;

    protected StartGetCommand(PPCompAndroid ppCompAndroid, String comando) {
        this.ppCompAndroid = ppCompAndroid;
        this.comando = comando;
    }

    /** Os dados do comando, sem o tamanho. */
    protected abstract String dados();

    protected abstract void encerra(CodigosRetorno codigo, String resposta);

    public void executa() {
        String[] resposta = new String[1];
        encerra(troca(ppCompAndroid, comando, dados(), resposta), resposta[0]);
    }

    /**
     * Sends one command and waits for its reply, whose data goes to resposta[0] ("" on an error).
     */
    public static CodigosRetorno troca(PPCompAndroid ppCompAndroid, String comando, String dados, String[] resposta) {
        byte[] quadro = (comando + String.format(Locale.US, "%03d", dados.length()) + dados)
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] buffer = new byte[4096];
        resposta[0] = "";
        int codigo = ppCompAndroid.PP_SendFrame(quadro, quadro.length);
        if (codigo == 0) {
            codigo = ppCompAndroid.PP_ReceiveFrame(buffer, TIMEOUT);
        }
        if (codigo != 0) {
            return CodigosRetorno.deCodigo(codigo);
        }
        String texto = new String(buffer, StandardCharsets.ISO_8859_1);
        if (!texto.substring(3, 9).matches("\\d{6}")) {
            return CodigosRetorno.ERRO_COMUNICACAO;
        }
        resposta[0] = texto.substring(9, 9 + Integer.parseInt(texto.substring(6, 9)));
        return CodigosRetorno.deCodigo(Integer.parseInt(texto.substring(3, 6)));
    }
}
