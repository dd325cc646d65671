package br.com.talrezo.sunmi.bibliotecapinpad;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoChipDirect;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoClose;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetInfo;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetInfoEx;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGoOnChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoRemoveCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoTableLoad;

/**
 * Classe de acesso por funções ao dispositivo PinPad.
 */
public abstract class AcessoFuncoesPinpad {

    /**
     * Cancela a execucao do ultimo comando executado.
     *
     */
    public abstract void abort();

    /**
     * Retorna o evento que aconteceu com o Pinpad
     *
     * @param entrada Orientação para verificação do evento
     * @param checkEventCallback Ação a ser invocada quando o evento ocorreu
     */
    public abstract void checkEvent(@NonNull EntradaComandoCheckEvent entrada, @NonNull EntradaComandoCheckEvent.CheckEventCallback checkEventCallback);

    /**
     * Le o chip diretamente.
     *
     * @param entrada Orientação para leitura do chip
     * @param chipDirectCallback Ação a ser invocada quando o método retornar
     */
    public abstract void chipDirect(@NonNull EntradaComandoChipDirect entrada, @NonNull EntradaComandoChipDirect.ChipDirectCallback chipDirectCallback);

    /**
     * Fecha a conexão com o PINpad.
     *
     * @param entrada Orientação para fechar conexão.
     */
    public abstract void close(@NonNull EntradaComandoClose entrada);

    /**
     * Criptografa um buffer.
     *
     * @param entrada Orientação de criptografia
     * @param encryptBufferCallback Ação a ser invocada quando o método retornar
     */
    public abstract void encryptBuffer(@NonNull EntradaComandoEncryptBuffer entrada, @NonNull EntradaComandoEncryptBuffer.EncryptBufferCallback encryptBufferCallback);

    /**
     * Finaliza a leitura Chip.
     *
     * @param entrada Orientação de finalização da leitura do cartão
     * @param finishChipCallback Ação a ser invocada quando o método retornar
     */
    public abstract void finishChip(@NonNull EntradaComandoFinishChip entrada, @NonNull EntradaComandoFinishChip.FinishChipCallback finishChipCallback);

    /**
     * Leitura de cartão.
     *
     * @param entrada Orientação de leitura do cartão
     * @param getCardCallback Ação a ser invocada quando o método retornar
     */
    public abstract void getCard(@NonNull EntradaComandoGetCard entrada, @NonNull EntradaComandoGetCard.GetCardCallback getCardCallback);

    /**
     * Obtem as informações do PinPad.
     *
     * @param entrada Orientação para a solicitação dos dados
     */
    public abstract void getInfo(@NonNull EntradaComandoGetInfo entrada);

    /**
     * Obtem as informações de versões do PinPad.
     *
     * @param entrada Orientação para a solicitação dos dados
     * @param getInfoExCallback Ação a ser tomada quando os dados forem produzidos
     */
    public abstract void getInfoEx(@NonNull EntradaComandoGetInfoEx entrada, @NonNull EntradaComandoGetInfoEx.GetInfoExCallback getInfoExCallback);

    /**
     * Obtem o valor do PIN.
     *
     * @param entrada Orientação de leitura do PIN no Pinpad
     * @param getPinCallback Ação a ser invocada quando o método retornar
     */
    public abstract void getPin(@NonNull EntradaComandoGetPin entrada, @NonNull EntradaComandoGetPin.GetPinCallback getPinCallback);

    /**
     * Inicializa a leitura do chip.
     *
     * @param entrada Orientação de inicialização da leitura do cartão
     * @param goOnChipCallback Ação a ser invocada quando o método retornar
     */
    public abstract void goOnChip(@NonNull EntradaComandoGoOnChip entrada, @NonNull EntradaComandoGoOnChip.GoOnChipCallback goOnChipCallback);

    /**
     * Abre a conexão
     *
     * @param entrada Orientação de abertura de conexão
     * @param openCallback Ação a ser invocada quando o método retornar
     */
    public abstract void open(@NonNull EntradaComandoOpen entrada, @NonNull EntradaComandoOpen.OpenCallback openCallback);

    /**
     * Remové o cartão
     *
     * @param entrada Orientação de remoção do cartão do dispositivo
     * @param removeCardCallback Ação a ser invocada quando o método retornar
     */
    public abstract void removeCard(@NonNull EntradaComandoRemoveCard entrada, @NonNull EntradaComandoRemoveCard.RemoveCardCallback removeCardCallback);

    /**
     * Atualiza a tabela de dados do dispositivo online/offline
     *
     * @param entrada Orientação de atualização da tabela de dados do dispositivo
     * @param tableLoadCallback Ação a ser invocada quando o método retornar
     */
    public abstract void tableLoad(@NonNull EntradaComandoTableLoad entrada, @NonNull EntradaComandoTableLoad.TableLoadCallback tableLoadCallback);



}
