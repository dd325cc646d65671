/*
 * Parses a fixed-width card-read reply into typed fields, but only when the result code is OK. On
 * any other code only the result is kept, so the string getters return null and the two indices
 * return 0.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * O cartão lido: tipo ("03" chip, "06" sem contato), índices da aplicação na tabela, trilha 2, PAN,
 * rótulo da aplicação, portador e validade (AAMMDD).
 */
public class SaidaComandoGetCard {

    private final CodigosRetorno resultadoOperacao;
    private String tipoCartao;
    private int indiceAdquirente;
    private int indiceRegistro;
    private String trilha2;
    private String pan;
    private String rotuloAplicacao;
    private String nomePortador;
    private String validade;

    /** dados: the reply in its fixed fields; read only on OK. */
    public SaidaComandoGetCard(CodigosRetorno resultadoOperacao, String dados) {
        this.resultadoOperacao = resultadoOperacao;
        if (resultadoOperacao == CodigosRetorno.OK) {
            tipoCartao = dados.substring(0, 2);
            // Two-digit decimal fields, so "05" parses to 5; a non-digit here throws
            // NumberFormatException.
            indiceAdquirente = Integer.parseInt(dados.substring(5, 7));
            indiceRegistro = Integer.parseInt(dados.substring(7, 9));
            // The length is the two digits at 87–89, so "37" takes characters 89 to 126. A reply
            // shorter than its last field throws StringIndexOutOfBoundsException.
            trilha2 = dados.substring(89, 89 + Integer.parseInt(dados.substring(87, 89)));
            // Same pattern as trilha2, with the length at 233–235: "16" gives characters 235 to
            // 251.
            pan = dados.substring(235, 235 + Integer.parseInt(dados.substring(233, 235)));
            // Fixed-width text is padded, so trim removes the padding; validade is six characters
            // taken without trimming.
            rotuloAplicacao = dados.substring(256, 272).trim();
            nomePortador = dados.substring(275, 301).trim();
            validade = dados.substring(301, 307);
        }
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public String obtemTipoCartao() {
        return tipoCartao;
    }

    public int obtemIndiceAdquirente() {
        return indiceAdquirente;
    }

    public int obtemIndiceRegistro() {
        return indiceRegistro;
    }

    public String obtemTrilha2() {
        return trilha2;
    }

    public String obtemPan() {
        return pan;
    }

    public String obtemRotuloAplicacao() {
        return rotuloAplicacao;
    }

    public String obtemNomePortador() {
        return nomePortador;
    }

    public String obtemValidade() {
        return validade;
    }
}
