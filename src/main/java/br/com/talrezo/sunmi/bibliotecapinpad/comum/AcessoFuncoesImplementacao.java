/*
 * Each pinpad function is implemented by wrapping the single PPCompAndroid held by this object in
 * a command-specific task and starting it, so the methods return nothing and any result reaches
 * the caller only through the callback passed in. Most commands go through one of two launchers:
 * StartGetTask takes StartGetCommand tasks, and StartGetTaskAbecs takes StartGetCommandAbecs
 * tasks. encryptBuffer, getInfo and tableLoad start their task themselves instead. abort calls
 * PP_Abort straight away with no task. Every task created here shares the same ppCompAndroid
 * reference, so all commands act on one underlying pinpad implementation.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.StartGetCommand;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.StartGetCommandAbecs;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.StartGetTask;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.StartGetTaskAbecs;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskChipDirect;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskClose;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskEncryptBufferAbecs;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskFinishChipAbecs;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskGetCardAbecs;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskGetInfoAbecs;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskGetInfoExAbecs;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskGetPIN;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskGoOnChipAbecs;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskOpen;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskRemoveCard;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks.TaskTablesLoad;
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

public class AcessoFuncoesImplementacao extends AcessoFuncoesPinpad {

    /**
     * Shared by every task this object creates. GestaoBibliotecaPinpad passes its static instance,
     * and nothing here checks it for null, so informaImplementacaoPPCompAndroid must be called
     * before this object is obtained.
     */
    private PPCompAndroid ppCompAndroid;

    /**
     * Only stores the reference; no connection is opened here, which is left to open.
     */
    public AcessoFuncoesImplementacao(PPCompAndroid ppCompAndroid) {
        this.ppCompAndroid = ppCompAndroid;
    }

    @Override
    public void abort() {
        // Called directly on the current thread rather than through a launcher; with a null
        // ppCompAndroid this line throws NullPointerException.
        ppCompAndroid.PP_Abort();
    }

    @Override
    public void checkEvent(EntradaComandoCheckEvent entrada, EntradaComandoCheckEvent.CheckEventCallback checkEventCallback) {
        TaskCheckEvent task = new TaskCheckEvent(ppCompAndroid, entrada, checkEventCallback);
        // The launcher's execute takes an array, so the single task is passed as a one-element
        // StartGetCommand array; open, close, chipDirect, getPin and removeCard follow the same
        // pattern.
        new StartGetTask().execute(new StartGetCommand[]{task});
    }

    @Override
    public void chipDirect(EntradaComandoChipDirect entrada, EntradaComandoChipDirect.ChipDirectCallback chipDirectCallback) {
        TaskChipDirect task = new TaskChipDirect(ppCompAndroid, entrada, chipDirectCallback);
        new StartGetTask().execute(new StartGetCommand[]{task});
    }

    @Override
    public void close(@NonNull EntradaComandoClose entrada) {
        TaskClose task = new TaskClose(ppCompAndroid, entrada);
        // close has no callback parameter, so the caller gets no notice of when or whether the
        // connection was closed.
        new StartGetTask().execute(new StartGetCommand[]{task});
    }

    @Override
    public void encryptBuffer(EntradaComandoEncryptBuffer entrada, EntradaComandoEncryptBuffer.EncryptBufferCallback encryptBufferCallback) {
        TaskEncryptBufferAbecs task = new TaskEncryptBufferAbecs(ppCompAndroid, encryptBufferCallback);
        // Unlike the other commands, this task receives its input through execute rather than its
        // constructor, and only the callback goes to the constructor.
        task.execute(new EntradaComandoEncryptBuffer[]{entrada});
    }

    @Override
    public void finishChip(EntradaComandoFinishChip entrada, EntradaComandoFinishChip.FinishChipCallback finishChipCallback) {
        TaskFinishChipAbecs task = new TaskFinishChipAbecs(ppCompAndroid, entrada, finishChipCallback);
        // Chip, card and extended-info commands use the Abecs launcher, which takes
        // StartGetCommandAbecs arrays instead of StartGetCommand arrays.
        new StartGetTaskAbecs().execute(new StartGetCommandAbecs[]{task});
    }

    @Override
    public void getCard(EntradaComandoGetCard entrada, EntradaComandoGetCard.GetCardCallback getCardCallback) {
        TaskGetCardAbecs task = new TaskGetCardAbecs(ppCompAndroid, entrada, getCardCallback);
        new StartGetTaskAbecs().execute(new StartGetCommandAbecs[]{task});
    }

    @Override
    public void getInfo(EntradaComandoGetInfo entrada) {
        TaskGetInfoAbecs taskGetInfo = new TaskGetInfoAbecs(ppCompAndroid, entrada);
        // getInfo has no callback, so nothing is returned to the caller from here; the task is
        // started with no arguments and entrada travels only through its constructor.
        taskGetInfo.execute();
    }

    @Override
    public void getInfoEx(EntradaComandoGetInfoEx entrada, EntradaComandoGetInfoEx.GetInfoExCallback getInfoExCallback) {
        TaskGetInfoExAbecs task = new TaskGetInfoExAbecs(ppCompAndroid, entrada, getInfoExCallback);
        // Same Abecs launcher as finishChip, getCard and goOnChip, with the callback handed to the
        // task so it can report the version data.
        new StartGetTaskAbecs().execute(new StartGetCommandAbecs[]{task});
    }

    @Override
    public void getPin(EntradaComandoGetPin entrada, EntradaComandoGetPin.GetPinCallback getPinCallback) {
        TaskGetPIN task = new TaskGetPIN(ppCompAndroid, entrada, getPinCallback);
        new StartGetTask().execute(new StartGetCommand[]{task});
    }

    @Override
    public void goOnChip(EntradaComandoGoOnChip entrada, EntradaComandoGoOnChip.GoOnChipCallback goOnChipCallback) {
        TaskGoOnChipAbecs task = new TaskGoOnChipAbecs(ppCompAndroid, entrada, goOnChipCallback);
        new StartGetTaskAbecs().execute(new StartGetCommandAbecs[]{task});
    }

    @Override
    public void open(@NonNull EntradaComandoOpen entrada, @NonNull EntradaComandoOpen.OpenCallback openCallback) {
        TaskOpen task = new TaskOpen(ppCompAndroid, entrada, openCallback);
        new StartGetTask().execute(new StartGetCommand[]{task});
    }

    @Override
    public void removeCard(EntradaComandoRemoveCard entrada, EntradaComandoRemoveCard.RemoveCardCallback removeCardCallback) {
        TaskRemoveCard task = new TaskRemoveCard(ppCompAndroid, removeCardCallback, entrada);
        // TaskRemoveCard takes the callback before entrada, the reverse of the other task
        // constructors; swapping them here would not compile since their types differ.
        new StartGetTask().execute(new StartGetCommand[]{task});
    }

    @Override
    public void tableLoad(EntradaComandoTableLoad entrada, EntradaComandoTableLoad.TableLoadCallback tableLoadCallback) {
        TaskTablesLoad task = new TaskTablesLoad(ppCompAndroid, entrada, tableLoadCallback);
        // tableLoad starts its task directly with an empty Void array, so no launcher is involved
        // and all input comes from the constructor.
        task.execute(new Void[0]);
    }
}
