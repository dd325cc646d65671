package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetInfoEx;

/**
 * Pede uma informação do PinPad: as gerais, a versão das tabelas EMV de um adquirente ou um mapa
 * de chaves.
 */
public class EntradaComandoGetInfoEx {

    private final TipoInfo tipoInfo;
    private final int indiceAdquirente;

    public enum TipoInfo {
        INFO_GERAL, INFO_VERSAO_TABELAS_EMV, INFO_KEYMAP_MKDES_PIN, INFO_KEYMAP_MK3DES_PIN,
        INFO_KEYMAP_MKDES_DATA, INFO_KEYMAP_MK3DES_DATA, INFO_KEYMAP_DUKPTDES_PIN, INFO_KEYMAP_DUKPT3DES_PIN,
        INFO_KEYMAP_DUKPT3DES_DATA
    }

    public interface GetInfoExCallback {
        void comandoGetInfoExEncerrado(SaidaComandoGetInfoEx saidaComandoGetInfoEx);
    }

    public EntradaComandoGetInfoEx(TipoInfo tipoInfo, int indiceAdquirente) {
        this.tipoInfo = tipoInfo;
        this.indiceAdquirente = indiceAdquirente;
    }

    public TipoInfo obtemTipoInfo() {
        return tipoInfo;
    }

    public int obtemIndiceAdquirente() {
        return indiceAdquirente;
    }
}
