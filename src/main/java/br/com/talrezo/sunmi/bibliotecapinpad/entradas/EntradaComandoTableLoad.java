/*
 * Holds one acquirer's table load for TaskTablesLoad: the index and version sent with TLI, the
 * records sent one TLR each in list order, and the callback type that gets the final code.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

import java.util.List;

/**
 * Carga das tabelas de um adquirente: a versão e os registros.
 */
public class EntradaComandoTableLoad {

    private final int indiceAdquirente;
    /**
     * Only the first ten characters are sent.
     */
    private final String versaoTabelas;
    private final List<String> registros;

    public interface TableLoadCallback {
        void comandoTableLoadEncerrado(CodigosRetorno codigosRetorno);
    }

    public EntradaComandoTableLoad(int indiceAdquirente, String versaoTabelas, List<String> registros) {
        this.indiceAdquirente = indiceAdquirente;
        this.versaoTabelas = versaoTabelas;
        this.registros = registros;
    }

    public int obtemIndiceAdquirente() {
        return indiceAdquirente;
    }

    public String obtemVersaoTabelas() {
        return versaoTabelas;
    }

    public List<String> obtemRegistros() {
        return registros;
    }
}
