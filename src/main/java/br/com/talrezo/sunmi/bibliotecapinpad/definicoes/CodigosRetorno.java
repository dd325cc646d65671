/*
 * Maps the pinpad's numeric return codes to named constants; obtemCodigo gives the number back and
 * deCodigo turns a number into its constant.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Códigos de retorno dos comandos do PinPad.
 */
public enum CodigosRetorno {
    OK(0), CHAMADA_INVALIDA(10), PARAMETRO_INVALIDO(11), TIMEOUT(12), OPERACAO_CANCELADA(13),
    PINPAD_JA_ABERTO(14), PINPAD_NAO_ABERTO(15), FUNCAO_NAO_DISPONIVEL(18), TABELAS_EXPIRADAS(20),
    ERRO_COMUNICACAO(31), ERRO_INTERNO(40), ERRO_PIN(42), CARTAO_AUSENTE(43), APLICACAO_NAO_DISPONIVEL(70),
    APLICACAO_CTLS_NAO_DISPONIVEL(84);

    private final int codigo;

    CodigosRetorno(int codigo) {
        this.codigo = codigo;
    }

    public int obtemCodigo() {
        return codigo;
    }

    /** Any code not listed is an internal error. */
    public static CodigosRetorno deCodigo(int codigo) {
        // Linear search: 12 gives TIMEOUT, while 99 or any other unlisted number falls through to
        // ERRO_INTERNO, the same constant as code 40.
        for (CodigosRetorno retorno : values()) {
            if (retorno.codigo == codigo) {
                return retorno;
            }
        }
        return ERRO_INTERNO;
    }
}
