package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Informações gerais do PinPad: fabricante, modelo, versão da aplicação e número de série.
 */
public class SaidaComandoGetInfo {

    private final CodigosRetorno resultadoOperacao;
    private String fabricante;
    private String modelo;
    private String versaoAplicacao;
    private String numeroSerie;

    /** dados: the reply in its fixed fields; read only on OK. */
    public SaidaComandoGetInfo(CodigosRetorno resultadoOperacao, String dados) {
        this.resultadoOperacao = resultadoOperacao;
        if (resultadoOperacao == CodigosRetorno.OK) {
            fabricante = dados.substring(0, 20).trim();
            modelo = dados.substring(20, 39).trim();
            versaoAplicacao = dados.substring(64, 80).trim();
            numeroSerie = dados.substring(80, 100).trim();
        }
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public String obtemFabricante() {
        return fabricante;
    }

    public String obtemModelo() {
        return modelo;
    }

    public String obtemVersaoAplicacao() {
        return versaoAplicacao;
    }

    public String obtemNumeroSerie() {
        return numeroSerie;
    }
}
