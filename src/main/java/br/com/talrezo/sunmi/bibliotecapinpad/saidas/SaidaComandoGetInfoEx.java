/*
 * Wraps the answer to the GetInfoEx pinpad command. The constructor takes the requested info type,
 * a raw list of values and a return code, and only when the code is OK turns the values into one
 * result object chosen by the type. General info takes the first element as a SaidaComandoGetInfo,
 * the EMV table version type drains the list into strings, and each key map type drains it into
 * InformacaoChave entries. obtemInformacoes then returns whichever object the type selected, so
 * callers should check obtemResultadoOperacao first, because on any other code nothing is filled.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetInfoEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Informações da operação obtida com a execução do comando GetInfoEx.
 *
 * @see br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno
 */
public class SaidaComandoGetInfoEx {

    private EntradaComandoGetInfoEx.TipoInfo tipoInfo;
    private CodigosRetorno codigosRetorno;
    private VersaoTabelasEMV versaoTabelasEMV;
    private MapaDeChaves mapaDeChaves;
    private SaidaComandoGetInfo saidaComandoGetInfo;
    /**
     * Class of the object kept for tipoInfo, used by obtemInformacoes for its cast; it stays null
     * when the return code is not OK.
     */
    private Class type;

    public SaidaComandoGetInfoEx(EntradaComandoGetInfoEx.TipoInfo tipoInfo, List<Object> valores, CodigosRetorno codigosRetorno) {
        this.tipoInfo = tipoInfo;
        this.codigosRetorno = codigosRetorno;
        // Only on OK are the values read; otherwise every result field stays null and valores is
        // left untouched.
        if (codigosRetorno == CodigosRetorno.OK) {
            switch (tipoInfo) {
                case INFO_GERAL:
                    // Only the first element is used, so an empty list throws
                    // IndexOutOfBoundsException and an element of another class throws
                    // ClassCastException.
                    saidaComandoGetInfo = (SaidaComandoGetInfo) valores.get(0);
                    type = SaidaComandoGetInfo.class;
                    break;
                case INFO_VERSAO_TABELAS_EMV:
                    List<String> versoes = new ArrayList<>();
                    for (Iterator<Object> iterator = valores.iterator(); iterator.hasNext(); ) {
                        Object entrada = iterator.next();
                        versoes.add((String) entrada);
                        // Each element is removed as it is copied, so the caller's list ends empty
                        // and must be modifiable, or remove throws UnsupportedOperationException.
                        iterator.remove();
                    }
                    this.versaoTabelasEMV = new VersaoTabelasEMV(versoes);
                    type = VersaoTabelasEMV.class;
                    break;
                case INFO_KEYMAP_MKDES_PIN:
                case INFO_KEYMAP_MK3DES_PIN:
                case INFO_KEYMAP_MKDES_DATA:
                case INFO_KEYMAP_MK3DES_DATA:
                case INFO_KEYMAP_DUKPTDES_PIN:
                case INFO_KEYMAP_DUKPT3DES_PIN:
                case INFO_KEYMAP_DUKPT3DES_DATA:
                    List<InformacaoChave> infoChaves = new ArrayList<>();
                    for (Iterator<Object> iterator = valores.iterator(); iterator.hasNext(); ) {
                        Object entrada = iterator.next();
                        infoChaves.add((InformacaoChave) entrada);
                        iterator.remove();
                    }
                    mapaDeChaves = new MapaDeChaves(infoChaves);
                    type = MapaDeChaves.class;
                    break;
                default:
                    // Reached for any TipoInfo value without a case above, and only when the
                    // return code is OK.
                    throw new IllegalArgumentException("Tipo invalido de informação requisitada!");
            }
        }
    }

    /**
     * Obtém as informações requisitadas na operação
     *
     * @param retorno Tipo de retorno de acordo com a informação requisitada
     */
    @Nullable
    public <T> T obtemInformacoes(Class<T> retorno) {
        // The cast uses the stored type, not retorno, so asking for another class fails with
        // ClassCastException where the caller uses the result; when the code was not OK, type is
        // null and this throws NullPointerException.
        switch (tipoInfo) {
            case INFO_GERAL:
                return (T) type.cast(saidaComandoGetInfo);
            case INFO_VERSAO_TABELAS_EMV:
                return (T) type.cast(versaoTabelasEMV);
            case INFO_KEYMAP_MKDES_PIN:
            case INFO_KEYMAP_MK3DES_PIN:
            case INFO_KEYMAP_MKDES_DATA:
            case INFO_KEYMAP_MK3DES_DATA:
            case INFO_KEYMAP_DUKPTDES_PIN:
            case INFO_KEYMAP_DUKPT3DES_PIN:
            case INFO_KEYMAP_DUKPT3DES_DATA:
                return (T) type.cast(mapaDeChaves);
        }
        // Reached only for TipoInfo values without a case above, which the constructor already
        // rejects when the code is OK.
        throw new IllegalStateException("Tipo de informação impossível de ser requisitado");
    }

    /**
     * Verificar qual o resultado da operação
     *
     * @return código de retorno da operação
     * @see br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno
     */
    @NonNull
    public CodigosRetorno obtemResultadoOperacao() {
        return codigosRetorno;
    }

    /**
     * Tipo de informação requisitado
     */
    @NonNull
    public EntradaComandoGetInfoEx.TipoInfo obtemTipoInformacao() {
        return tipoInfo;
    }

    /**
     * Versão das tabelas EMV obtidas na operação
     */
    public static class VersaoTabelasEMV {
        /**
         * The list passed in is stored and returned as the same reference, so changes made through
         * either one are seen by both.
         */
        private List<String> versaoTabelasEMV;

        public VersaoTabelasEMV(List<String> versaoTabelasEMV) {
            this.versaoTabelasEMV = versaoTabelasEMV;
        }

        /**
         * @return obtém a lista de versões da tabelas no PINPAD
         */
        public List<String> obtemVersaoTabelasEMV() {
            return versaoTabelasEMV;
        }
    }

    /**
     * Mapa de chaves obtidas na coleta da informação.
     */
    public static class MapaDeChaves {
        /**
         * Kept as the same list reference given to the constructor, in the order the values
         * arrived.
         */
        private List<InformacaoChave> listaMapaChaves;

        public MapaDeChaves(List<InformacaoChave> listaMapaChaves) {
            this.listaMapaChaves = listaMapaChaves;
        }

        /**
         * @return Mapa de chaves
         */
        public List<InformacaoChave> obtemListaMapaChaves() {
            return listaMapaChaves;
        }
    }

    /**
     * Status dos slots de chave quando a requisição é um mapa de chaves.
     */
    public static class InformacaoChave {
        /**
         * Both fields start null and are filled through the informa methods; obtemStatusChave is
         * marked NonNull, so whoever builds an entry must set the status.
         */
        private byte[] KSN;
        private StatusChave statusChave;

        public void informaKSN(byte[] KSN) {
            this.KSN = KSN;
        }

        public void informaStatusChave(StatusChave statusChave) {
            this.statusChave = statusChave;
        }

        @Nullable
        public byte[] obtemKSN() {
            return KSN;
        }

        @NonNull
        public StatusChave obtemStatusChave() {
            return statusChave;
        }

        public enum StatusChave {
            CHAVE_AUSENTE, CHAVE_PRESENTE, POSICAO_NAO_SUPORTADA
        }
    }
}
