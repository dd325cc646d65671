/*
 * Drives MIFARE contactless cards through a MifareRemote, and uses a CipurseRemote only in
 * detectInfo to test whether a detected card also answers as CIPURSE. detectCards polls on a
 * single-thread executor, stores the found card's type, channel, serial and attributes, and
 * reports through the callback; authenticateSector later relies on the stored type and serial.
 * Block reads, writes and value operations convert sector and block with Util.sectorToBlock and
 * return the remote's status, 0 meaning success. The executor, the last read data and the last
 * power-off status are static and shared by all instances.
 */
package br.com.mibeza.lib;

import android.content.Context;
import android.util.Log;

import br.com.mibeza.api.mifare.CardReaderInfo;
import br.com.mibeza.api.mifare.Mifare;
import br.com.mibeza.api.mifare.MifareCardCallback;
import br.com.mibeza.api.mifare.MifareTypes;
import br.com.mibeza.lib.provider.ServiceDeviceProvider;
import br.com.mibeza.lib.service.remotes.CipurseRemote;
import br.com.mibeza.lib.service.remotes.MifareRemote;
import br.com.mibeza.lib.utils.HexUtil;
import br.com.mibeza.lib.utils.Util;

import hex.HexUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class MifareImpl extends Mifare {

    public static final String TAG = "MifareImpl";
    private static final boolean DEBUG = false;
    private final MifareRemote mifareRemote;
    private final CipurseRemote cipurseRemote;
    /**
     * Static, so every instance shares the last close() status; powerOff writes it and
     * getPowerOffReturn reads it.
     */
    private static int mPowerOffReturn;
    /**
     * Hex of the bytes from the latest readBlock in any instance; it can also be set through
     * setmReaderResult.
     */
    private static String mReaderResult;
    /**
     * Created by each detectCards call and replaced by the next one; cancelDetection uses
     * whichever was created last, so detectCards must have run before cancelDetection is called.
     */
    private static ExecutorService mExecutorServiceMifare;
    /**
     * Card details stored by detectCards; a key missing from the card info map leaves the value
     * from an earlier detection, and mCardType stays 0 until the first one.
     */
    private int mCardType;
    private int mCardChannel;
    private byte[] mSerialNum;
    private byte[] mAttribute;

    private Context mContext;

    public MifareImpl(Context context) {
        this.mContext = context;

        ServiceDeviceProvider serviceDeviceProvider = new ServiceDeviceProvider();
        serviceDeviceProvider.connect(mContext);

        this.mifareRemote = serviceDeviceProvider.getMifare();
        this.cipurseRemote = serviceDeviceProvider.getCipurse();
    }

    /**
     *  Método de validação se é MIFARE
     * @param cardType tipo do cartão
     * @return true se o tipo for 1, 2 ou 4
     */
    private boolean isMifareCard(int cardType) {
        // detectCards reports any card type outside these as error -61.
        return (cardType == 1
                || cardType == 2
                || cardType == 4
        );
    }

    /**
     *  Converte a lista passada em array de bytes
     * @param buffer lista de bytes
     * @return array de bytes
     */
    private byte[] toPrimitiveArray(@NotNull List<Byte> buffer) {
        byte[] transfBuf = new byte[buffer.size()];
        for (int i = 0; i < buffer.size(); i++) {
            transfBuf[i] = buffer.get(i);
        }
        return transfBuf;
    }

    @Override
    public int activateCard() {
        // Função que abrirá o classic
        return mifareRemote.open();
    }

    @Override
    public int authenticateSector(MifareTypes keyType, @NotNull byte[] pwd,
                                  byte sectorTrailerNum) {

        int result = -1;

        // Only types 2 and 4 from the latest detectCards reach the remote; type 1, which
        // isMifareCard accepts, and the initial 0 return -1. The trailer index is sectorTrailerNum
        // * 4 + 3, e.g. sector 5 gives 23, the last of blocks 20 to 23, and the serial passed is
        // null before any detection.
        if (mCardType == 2
                || mCardType == 4) {
            // Chave A: 0x41 ('A'); qualquer outro tipo usa a chave B: 0x42 ('B')
            int keyIndex = 0x42;
            if (keyType == MifareTypes.TypeA) {
                keyIndex = 0x41;
            }

            // Cálculo do offset para se chegar no bloco de autenticação da
            // trilha.
            int sTrailerIndex = (sectorTrailerNum * 4) + 3;

            // Autentica com a senha e o número de série do cartão.
            result = mifareRemote.auth(sTrailerIndex, keyIndex, pwd, mSerialNum);
        }

        return result;
    }

    @Override
    public int backupBlock(byte logSector, byte block, byte sector) {
        String sResult;

        int blk = Util.sectorToBlock(logSector, block);
        // block and sector go through the same conversion with logSector, so the second argument
        // to operate is also a block number.
        int sec = Util.sectorToBlock(logSector, sector);

        // função que realiza o backup do bloco
        int iBackupResult = mifareRemote.operate(0x3E, blk, sec, 0x0);

        // The log line is only informational; the caller receives the raw status, where 0 is
        // treated as success.
        if (iBackupResult == 0) {
            sResult = "BackupBlock ok ";
        } else {
            sResult = "BackupBlock fail";
        }

        Log.w(TAG, sResult);

        return iBackupResult;
    }

    @Override
    public void cancelDetection() {
        // Runs only while the last detectCards executor has not terminated; shutdownNow interrupts
        // the polling thread, whose loop checks the interrupt flag once per attempt, then the
        // caller waits up to 100 ms for it to end.
        if (!mExecutorServiceMifare.isTerminated()) {
            mExecutorServiceMifare.shutdownNow();
            Log.w(TAG, "ShutdownNow: " + mExecutorServiceMifare.isShutdown());
            try {
                mExecutorServiceMifare.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.w(TAG, "Executor has been interrupted", e);
            }
        }
    }

    @Override
    public int decrementValue(byte logSector, byte block, byte value) {
        String sResult;

        int blk = Util.sectorToBlock(logSector, block);
        // The block is both source and destination of the operation; value is a signed byte
        // widened to int, so (byte) 0xFF arrives as -1, and incrementValue widens it the same way.
        int iDecResult = mifareRemote.operate(0x2D, blk, blk, value);

        if (iDecResult == 0) {
            sResult = "Decrement ok ";
        } else {
            sResult = "Decrement fail";
        }

        Log.w(TAG, sResult);

        return iDecResult;
    }

    /**
     * Método que faz a leitura do cartão MIFARE
     *
     * @param mifareCardCallback
     */
    @Override
    public void detectCards(@NotNull final MifareCardCallback mifareCardCallback) {

        mExecutorServiceMifare = Executors.newSingleThreadExecutor();
        mExecutorServiceMifare.execute(new Runnable() {
            @Override
            public void run() {
                int result;
                Map<String, Object> map;
                // Closing first means the first open() starts from a reader that no earlier
                // session left open.
                mifareRemote.close();

                // The loop repeats only while the result is the retry code 62333; any other result
                // ends it after one pass, and an interrupt from cancelDetection stops it before
                // the next attempt.
                while (!Thread.currentThread().isInterrupted()) {
                    // open() is called on every attempt, including retries after 62333 when the
                    // reader was not closed.
                    result = mifareRemote.open();
                    result = mifareRemote.detectEx(88);

                    // Remote codes map to callback errors: 65334 becomes -63, the 62534 timeout
                    // becomes -60, the other listed errors become -61, 62333 retries silently and
                    // any unlisted code is passed on as is.
                    switch (result) {
                        case 0:
                            map = mifareRemote.getCardInfo();
                            if (map.containsKey("card_type")) {
                                mCardType = (int) map.get("card_type");
                                if (!isMifareCard(mCardType)) {
                                    mifareCardCallback.onError(-61);
                                    // This break leaves only the switch; result is still 0, so the
                                    // reader is not closed and the loop ends without onSuccess.
                                    break;
                                }
                            }
                            if (map.containsKey("card_channel")) {
                                mCardChannel = (int) map.get("card_channel");
                            }

                            if (map.containsKey("card_serial")) {
                                mSerialNum = (byte[]) map.get("card_serial");
                            }

                            if (map.containsKey("card_attributes")) {
                                mAttribute = (byte[]) map.get("card_attributes");
                            }
                            // Reached for MIFARE types, or when card_type is absent, in which case
                            // the type stored by an earlier detection is reported.
                            mifareCardCallback.onSuccess(new CardReaderInfo(16,
                                    mCardType, mCardChannel, mSerialNum, mAttribute));
                            break;
                        case 65332:
                            /** Cartão rejeitado. */
                            Log.e(TAG, "65332: Mifare Card Error Reject");
                            mifareCardCallback.onError(-61);
                            break;
                        case 65333:
                            /** Erro de CRC. */
                            Log.e(TAG, "65333: Mifare Card Error CRC");
                            mifareCardCallback.onError(-61);
                            break;
                        case 65334:
                            /** Erro de autenticação. */
                            Log.e(TAG, "65334: Mifare Card Error Authentication");
                            mifareCardCallback.onError(-63);
                            break;
                        case 65336:
                            /** Nack. */
                            Log.e(TAG, "65336: Mifare Card Error Nack");
                            mifareCardCallback.onError(-61);
                            break;
                        case 65335:
                            Log.e(TAG, "65335: Mifare Card Error Authentication");
                            mifareCardCallback.onError(-61);
                            break;
                        case 62534:
                            /** Tempo de detecção expirado */
                            Log.e(TAG, "62534: Time out");
                            mifareCardCallback.onError(-60);
                            break;
                        case 62333:
                            /** Nova tentativa de detecção */
                            break;

                        default:
                            Log.e(TAG, result + ": Other error");
                            mifareCardCallback.onError(result);
                    }
                    // Em caso de nova tentativa o leitor não é fechado
                    if (result != 0 && result != 62333) {
                        // Success (0) never reaches this close, so the reader stays open for the
                        // block operations that follow.
                        mifareRemote.close();
                    }

                    if (result != 62333) {
                        break;
                    }
                }
            }
        });

        // shutdown lets the submitted task finish; the caller then blocks up to 60 s, so
        // detectCards normally returns after the callback has run on the executor thread, but
        // after 60 s it returns while polling may still go on.
        mExecutorServiceMifare.shutdown();
        try {
            mExecutorServiceMifare.awaitTermination(60, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Log.e(TAG, "Error ");
            // Only when the calling thread is interrupted while waiting; the polling task itself
            // is not stopped here.
            mifareCardCallback.onError(-60);
        }
    }

    @Override
    public int detectInfo(int timeout) {
        int result;
        int resultTypeCipurse = 0;
        Map<String, Object> map;
        int cardType;
        boolean isDetected = false;
        boolean isCipurse = false;
        boolean isMifare = false;

        mifareRemote.close();
        // The timeout is in seconds and gives timeout * 1000 * 0.639 / 50 attempts 50 ms apart: 10
        // gives 127.8, so 128 attempts, while 0 makes none and returns -1.
        mifareRemote.open();

        for (int i = 0; i < (timeout * 1000 * 0.639) / 50; i++) {
            result = mifareRemote.detectEx(88);
            if (result == 0) {
                isDetected = true;
                map = mifareRemote.getCardInfo();
                // A missing card_type counts as 0, which is neither MIFARE (2) nor CIPURSE (8).
                cardType = map.containsKey("card_type") ? (int) map.get("card_type") : 0x00;

                isMifare = (cardType == 2) ? true : false;
                if (cardType == 0x08) {
                    isCipurse = true;
                }

                break;
            }
            HexUtil2.sleep(50);
        }

        if (!isDetected) {
            // timeout
            return -1;
        }

        // The MIFARE reader is closed before the CIPURSE reader is reopened, so the two remotes
        // are not open at the same time during the second check.
        mifareRemote.close();
        cipurseRemote.close();
        cipurseRemote.open();

        resultTypeCipurse = cipurseRemote.detect();
        boolean isMifareWithCipurse = isMifare && (resultTypeCipurse == 0);

        cipurseRemote.close();

        // A type 2 card without a CIPURSE answer and types 1 and 4 all give 98, while type 8 gives
        // 99 whatever detect() returned.
        if (isMifareWithCipurse) {
            // Cartão tipo 2 que também responde como Cipurse
            return 100;
        } else if (isCipurse) {
            // Cartão tipo 8
            return 99;
        } else {
            // Outro cartão detectado
            return 98;
        }
    }

    @Override
    public int incrementValue(byte logSector, byte block, byte value) {
        String sResult;

        int blk = Util.sectorToBlock(logSector, block);
        // função que realiza o incremento do bloco
        int iIncResult = mifareRemote.operate(0x2B, blk, blk, value);

        if (iIncResult == 0) {
            sResult = "Increment ok ";
        } else {
            sResult = "Increment fail";
        }

        Log.w(TAG, sResult);

        return iIncResult;
    }

    @Override
    public void powerOff() {
        // Stores the close() status in the shared static instead of returning it; read it back
        // with getPowerOffReturn.
        mPowerOffReturn = mifareRemote.close();
    }

    @Override
    public int readBlock(byte logSector, byte block, @NotNull byte[] result) {
        String sResult;
        List<Byte> buffer = new ArrayList<>(result.length);

        int blk = Util.sectorToBlock(logSector, block);

        // função que efetua a leitura do bloco
        int iReadResult = mifareRemote.read(blk, buffer);

        // Status da leitura
        sResult = iReadResult == 0 ? "Read ok" : "Read fail";
        byte[] transfBuf = toPrimitiveArray(buffer);

        Log.w(TAG, sResult);

        // Saved even when the read fails, so getmReaderResult then holds whatever the remote left
        // in the buffer.
        mReaderResult = HexUtil.toHexString(transfBuf);

        // Copia o conteúdo de buffer para o result
        int qtd = Math.min(result.length, buffer.size());
        // Copies min(result.length, buffer.size()) bytes: a 16-byte buffer into a 10-byte array
        // fills all 10 and drops 6; a shorter buffer leaves the tail of result unchanged.
        for (int i = qtd - 1; i >= 0; i--) {
            result[i] = buffer.get(i);
        }

        return iReadResult;
    }

    @Override
    public int restoreBlock(byte logSector, byte block, byte sector) {
        String sResult;

        int blk = Util.sectorToBlock(logSector, block);
        // Uses the same conversions and the same operation code as backupBlock, with the converted
        // block first and the converted sector second.
        int sec = Util.sectorToBlock(logSector, sector);

        // função que realiza a restauração do bloco
        int iRestoreBlockResult = mifareRemote.operate(0x3E, blk, sec, 0x0);

        if (iRestoreBlockResult == 0) {
            sResult = "restoreBlock ok ";
        } else {
            sResult = "restoreBlock fail";
        }

        Log.w(TAG, sResult);

        return iRestoreBlockResult;
    }

    @Override
    public int writeBlock(byte logSector, byte block, @NotNull byte[] data) {
        String sResult = null;

        int blk = Util.sectorToBlock(logSector, block);

        // Função que efetua a escrita do bloco
        int iWriteResult = mifareRemote.write(blk, data);

        if (iWriteResult == 0) {
            sResult = "Write: ok";
        } else {
            sResult = "Write fail";
        }

        Log.w(TAG, sResult);
        return iWriteResult;
    }

    /**
     * Status da leitura nfc.
     *
     * @param mReaderResult resultado nfc
     */
    public void setmReaderResult(String mReaderResult) {
        // Assigns the static field through this, so the value is seen by every instance and by
        // getmReaderResult.
        this.mReaderResult = mReaderResult;
    }

    /**
     * Getter para a variável de retorno do desligamento do leitor.
     *
     * @return retorno do fechamento do leitor.
     */
    public static int getPowerOffReturn() {
        return mPowerOffReturn;
    }

    /**
     * Getter para a variável que retorna os dados lidos do cartão nfc.
     *
     * @return String.
     */
    public static String getmReaderResult() {
        return mReaderResult;
    }
}
