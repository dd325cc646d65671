/*
 * Asks the pinpad for one kind of information, chosen by the input's TipoInfo, and hands it to the
 * callback. The constructor picks the command code, dados builds the matching data, and encerra
 * packs the reply into a SaidaComandoGetInfoEx whose value list holds one entry on OK and none
 * otherwise.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetInfoEx;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetInfo;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetInfoEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The general information (GIN 00), an acquirer's table version (GTS) or a key map (GIN 9x, x the
 * map's order).
 */
public class TaskGetInfoExAbecs extends StartGetCommandAbecs {

    private final EntradaComandoGetInfoEx entrada;
    private final EntradaComandoGetInfoEx.GetInfoExCallback callback;

    public TaskGetInfoExAbecs(PPCompAndroid ppCompAndroid, EntradaComandoGetInfoEx entrada,
                              EntradaComandoGetInfoEx.GetInfoExCallback callback) {
        // Only the table-version kind goes out as GTS; every other kind, general or key map, uses
        // GIN.
        super(ppCompAndroid, entrada.obtemTipoInfo() == EntradaComandoGetInfoEx.TipoInfo.INFO_VERSAO_TABELAS_EMV ? "GTS" : "GIN");
        this.entrada = entrada;
        this.callback = callback;
    }

    @Override
    protected String dados() {
        switch (entrada.obtemTipoInfo()) {
            case INFO_GERAL:
                return "00";
            case INFO_VERSAO_TABELAS_EMV:
                return String.format(Locale.US, "%02d", entrada.obtemIndiceAdquirente());
            default:
                // Key maps start at ordinal 2, so INFO_KEYMAP_MKDES_PIN gives "90" and
                // INFO_KEYMAP_DUKPT3DES_DATA gives "96".
                return "9" + (entrada.obtemTipoInfo().ordinal() - 2);
        }
    }

    @Override
    protected void encerra(CodigosRetorno codigo, String resposta) {
        List<Object> valores = new ArrayList<>();
        if (codigo == CodigosRetorno.OK) {
            // Only the general kind is parsed into a SaidaComandoGetInfo; version and key-map
            // replies stay as raw text.
            valores.add(entrada.obtemTipoInfo() == EntradaComandoGetInfoEx.TipoInfo.INFO_GERAL
                    ? new SaidaComandoGetInfo(codigo, resposta) : resposta);
        }
        callback.comandoGetInfoExEncerrado(new SaidaComandoGetInfoEx(entrada.obtemTipoInfo(), valores, codigo));
    }
}
