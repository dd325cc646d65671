/*
 * Starts card reading with GCR and returns the raw reply through the callback. dados joins the
 * input's fixed-width fields in order: acquirer, application type, amount, date and time, table
 * version, the AID record pairs and the contactless flag.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * ACQIDX(2) APPTYPE(2) AMOUNT(12) DATE(6) TIME(6) TABVER(10) NUMAPPS(2), each ACQIDX(2) RECIDX(2),
 * CTLSON(1).
 */
public class TaskGetCardAbecs extends StartGetCommandAbecs {

    private final EntradaComandoGetCard entrada;
    private final EntradaComandoGetCard.GetCardCallback callback;

    public TaskGetCardAbecs(PPCompAndroid ppCompAndroid, EntradaComandoGetCard entrada,
                            EntradaComandoGetCard.GetCardCallback callback) {
        super(ppCompAndroid, "GCR");
        this.entrada = entrada;
        this.callback = callback;
    }

    @Override
    protected String dados() {
        List<Integer> tipos = entrada.obtemTipoAplicacao();
        // Only the first application type is sent, and an empty or null list sends 99. Index 1,
        // types [2] and amount 1050 give "0102000000001050".
        StringBuilder dados = new StringBuilder(String.format(Locale.US, "%02d%02d%012d",
                entrada.obtemIndiceAdquirente(), tipos == null || tipos.isEmpty() ? 99 : tipos.get(0),
                entrada.obtemValorTotal()));
        // Twelve digits: year, month, day, hour, minute and second, two digits each.
        dados.append(new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(entrada.obtemDataHoraTransacao()));
        // Right-justified to ten characters with every space turned to '0', so "123" becomes
        // "0000000123".
        dados.append(String.format("%10.10s", entrada.obtemTimestamp()).replace(' ', '0'));
        EntradaComandoGetCard.ListaRegistrosAID registros = entrada.obtemListaRegistrosAID();
        // A null list means zero records. The record-index list is read at the same positions, so
        // it needs at least as many entries as the acquirer-index list.
        int total = registros == null ? 0 : registros.getListaIndiceAdquirente().size();
        dados.append(String.format(Locale.US, "%02d", total));
        for (int i = 0; i < total; i++) {
            dados.append(String.format(Locale.US, "%02d%02d", registros.getListaIndiceAdquirente().get(i),
                    registros.getListaIndiceRegistro().get(i)));
        }
        return dados.append(entrada.permiteCtls() ? '1' : '0').toString();
    }

    @Override
    protected void encerra(CodigosRetorno codigo, String resposta) {
        callback.comandoGetCardEncerrado(new SaidaComandoGetCard(codigo, resposta));
    }
}
