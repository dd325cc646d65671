package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Mensagens que o PinPad pede para mostrar ao usuário.
 */
public enum TipoNotificacao {
    DSP_PROCESSANDO,
    DSP_INSIRA_PASSE_CARTAO,
    DSP_APROXIME_INSIRA_PASSE_CARTAO,
    DSP_SELECIONE,
    DSP_SELECIONADO,
    DSP_APP_INVALIDA,
    DSP_SENHA_INVALIDA,
    DSP_SENHA_ULTIMA_TENTATIVA,
    DSP_SENHA_BLOQUEADA,
    DSP_SENHA_VERIFICADA,
    DSP_CARTAO_BLOQUEADO,
    DSP_RETIRE_CARTAO,
    DSP_ATUALIZANDO_TABELAS,
    DSP_INICIA_PIN,
    DSP_ENCERRA_PIN,
    DSP_REAPRESENTE_CARTAO,
    /** Texto livre de duas linhas de 16 caracteres. */
    DSP_2X16
}
