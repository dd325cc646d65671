package br.com.talrezo.sunmi.bibliotecapinpad;

/**
 * Classe de acesso direto ao dispositivo PinPad.
 */
public abstract class AcessoDiretoPinpad {

    /**
     * Available to subclasses for interaction with the user. The constructor stores the reference
     * exactly as given and does not check it for null.
     */
    protected InterfaceUsuarioPinpad interfaceUsuarioPinpad;

    /**
     * Construtor padrão.
     *
     * @param interfaceUsuarioPinpad Interface para interação visual com o usuário
     */
    public AcessoDiretoPinpad(InterfaceUsuarioPinpad interfaceUsuarioPinpad) {
        this.interfaceUsuarioPinpad = interfaceUsuarioPinpad;
    }

    /**
     * Método para enviar comandos via acesso direto ao dispositivo de PinPad.
     *
     * @param comando Buffer de Bytes com o comando a ser enviado
     * @param tamanhoComando Tamanho do comando
     * @return Código de saída
     */
    public abstract int enviaComando(byte[] comando, int tamanhoComando);


    /**
     * Método para receber comandos via acesso direto ao dispositivo de PinPad.
     *
     * @param bufferRecepcao Obter o buffer de recepção
     * @param timeOut Obter o timeout do método de recepção
     * @return Código de saída
     */
    public abstract int recebeResposta(byte[] bufferRecepcao, long timeOut);
}
