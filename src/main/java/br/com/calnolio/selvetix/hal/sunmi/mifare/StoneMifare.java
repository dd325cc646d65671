/*
 * Reads and writes MIFARE cards through the pay service's ReadCardOptV2 interface, using one
 * shared instance built by getInstance. Each operation first calls checkVariable, which reconnects
 * the service if needed and fetches the reader handle again. detectCards blocks its caller and
 * polls flags that the check-card callback sets from another thread; cancelDetection can end that
 * wait. authenticateSector must succeed first, because checkConditions refuses block and value
 * operations until the authentication flag is set. Blocks are addressed as sector * 4 + block.
 */
package br.com.calnolio.selvetix.hal.sunmi.mifare;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.ppcomp.SunmiKernel;
import br.com.calnolio.selvetix.hal.api.mifare.Mifare;
import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback;
import br.com.calnolio.selvetix.hal.api.mifare.MifareErrorCode;
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sunmi.paylib.SunmiPayKernel;

public class StoneMifare extends Mifare {
    private static final Logger logger = LoggerFactory.getLogger(StoneMifare.class);
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile StoneMifare INSTANCE = null;
    private Context mContext;

    /**
     * Written by the callback thread and polled by detectCards; volatile so the loop sees the
     * change without locking.
     */
    private volatile boolean mCardPresent;
    private String mUuidCheckCard;
    /**
     * One flag for the whole card, not one per sector: it reflects only the result of the last
     * authenticateSector call.
     */
    private boolean mAuthenticated;
    /**
     * -1 means no error. The callback's error methods set -60, which detectCards passes on to its
     * caller.
     */
    private volatile int mCheckCardError = -1;
    /**
     * Set by cancelDetection, which does not take the lock that detectCards holds, so it can stop
     * the polling loop from another thread.
     */
    private volatile boolean mMifareSearchCanceled = false;

    /**
     * Replaced on every checkVariable call, so no operation keeps a handle from an earlier
     * connection.
     */
    private ReadCardOptV2 mReadcardOptV2 = null;

    /**
     * Only a found RF card or an error changes state; magnetic and IC card events are ignored.
     */
    private CheckCardCallbackV2 mCheckCardCallback = new CheckCardCallbackV2.Stub() {
        @Override
        public void findRFCard(String uuid) {
            // The id is stored before the volatile flag is raised, so the polling loop that sees
            // the flag also sees the id.
            mUuidCheckCard = uuid;
            mCardPresent = true;
        }

        @Override
        public void findRFCardEx(Bundle bundle) {

        }

        @Override
        public void findMagCard(Bundle bundle) {

        }

        @Override
        public void findICCard(String s) {

        }

        @Override
        public void findICCardEx(Bundle bundle) {

        }

        @Override
        public void onError(int error, String s) {
            // Every error code from the reader is collapsed to -60.
            mCheckCardError = -60;
        }

        @Override
        public void onErrorEx(Bundle bundle) {
            mCheckCardError = -60;
        }
    };

    /**
     * The context comes from the KEY_CONTEXT entry of params. If the service is not yet connected,
     * connection starts here with false, while checkVariable later reconnects with true.
     */
    private StoneMifare(@NonNull Map<String, ?> params) {
        super(params);
        mCardPresent = false;

        mContext = (Context) params.get("KEY_CONTEXT");
        SunmiKernel.getInstance().setContext(mContext);
        if (!SunmiKernel.getInstance().isSMPConnected()) {
            SunmiKernel.getInstance().connectPayService(false);
        }
    }

    /**
     * Produces two uppercase hex digits per byte, zero-padded; e.g. {0x0A, (byte) 0xFF} gives
     * "0AFF". A null array gives an empty string.
     */
    public static String bytes2HexStr(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String tmp;
        for (byte aB : b) {
            tmp = Integer.toHexString(aB & 0xFF);
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * rs is a second block index, held to the same 0..3 range. Range checks come before the
     * authentication check, so a bad block number is reported as such even when unauthenticated. A
     * missing reader handle is also reported as not authenticated.
     */
    private int checkConditions(byte sector, byte block, byte rs) {
        if (block > 3 || block < 0 || rs > 3 || rs < 0) {
            return MifareErrorCode.MIFARE_INVALID_BLOCK_NUMBER;
        } else if (sector < 0) {
            return MifareErrorCode.MIFARE_INVALID_SECTOR_NUMBER;
        }
        if (!mAuthenticated) {
            return MifareErrorCode.MIFARE_NOT_AUTHENTICATED;
        }
        if (!checkVariable()) {
            return MifareErrorCode.MIFARE_NOT_AUTHENTICATED;
        }
        return 0;
    }

    /**
     * Runs before every reader operation, so a dropped service connection is reopened and the
     * stale handle replaced. Returns false when the kernel still has no ReadCardOptV2.
     */
    private boolean checkVariable() {
        SunmiKernel.getInstance().setContext(mContext);
        if (!SunmiKernel.getInstance().isSMPConnected()) {
            SunmiKernel.getInstance().connectPayService(true);
        }

        mReadcardOptV2 = SunmiPayKernel.getInstance().mReadCardOptV2;
        return mReadcardOptV2 != null;
    }

    /**
     * Only the first call's params are used; later calls return the existing instance and ignore
     * theirs.
     */
    public static StoneMifare getInstance(@NonNull Map<String, ?> params) {

        if (INSTANCE == null) {
            synchronized (StoneMifare.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StoneMifare(params);
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Each pair of hex digits becomes one byte; e.g. "0a1B" gives {0x0A, 0x1B}. The loop stops
     * once j passes the end of the string.
     */
    public static byte[] hexStr2Bytes(String hex) {
        String hex1 = hex.toLowerCase(Locale.getDefault());
        int length = hex1.length();
        byte[] bytes = new byte[length >> 1];
        for (int i = 0, j = 0; i < length; i++) {
            if (j > hex1.length() - 1) {
                return bytes;
            }
            byte c0 = (byte) (Character.digit(hex1.charAt(j), 16) & 0xff);
            byte c1 = (byte) (Character.digit(hex1.charAt(j + 1), 16) & 0xff);
            bytes[i] = (byte) ((c0 << 4) | (c1));
            j = j + 2;
        }
        return bytes;
    }

    /**
     * Returns success without contacting the reader.
     */
    @Override
    public int activateCard() {
        return 0;
    }

    /**
     * Key type A maps to 0 and every other type to 1. Authentication targets the sector's first
     * block, e.g. sector 3 uses block address 12. Any negative result or exception clears the
     * shared authentication flag.
     */
    @Override
    public int authenticateSector(@NonNull MifareKeyType keyType, @NonNull byte[] mifareKey, byte nbSector) {
        if(!checkVariable()){
            return MifareErrorCode.MIFARE_NOT_AUTHENTICATED;
        }

        try {
            int keytype = 0;

            if (MifareKeyType.TypeA == keyType) {
                keytype = 0;
            } else {
                keytype = 1;
            }

            int res = mReadcardOptV2.mifareAuth(keytype, nbSector * 4, mifareKey);
            if (res < 0) {
                mAuthenticated = false;
                return MifareErrorCode.MIFARE_NOT_AUTHENTICATED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAuthenticated = false;
            return MifareErrorCode.MIFARE_NOT_AUTHENTICATED;
        }
        mAuthenticated = true;
        return 0;
    }

    /**
     * Both block indexes are validated before reading. The copy stops only when readBlock returns
     * a negative value; otherwise the 16 bytes read are written to the target block.
     */
    @Override
    public int backupBlock(byte nbSector, byte nbBlockToCopy, byte nbBlockToPaste) {
        int rs = checkConditions(nbSector, nbBlockToCopy, nbBlockToPaste);
        if (rs != 0) {
            return rs;
        }
        byte[] data = new byte[16];
        rs = readBlock(nbSector, nbBlockToCopy, data);
        if (rs < 0) {
            return rs;
        }
        return writeBlock(nbSector, nbBlockToPaste, data);
    }

    /**
     * The cancel flag is set only after cancelCheckCard returns without throwing. That flag makes
     * a running detectCards return without calling its callback.
     */
    @Override
    public void cancelDetection() {
        if(!checkVariable()){
            return;
        }

        try {
            mReadcardOptV2.cancelCheckCard();
            mMifareSearchCanceled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int decrementValue(byte nbSector, byte block, byte value) {
        int rs = checkConditions(nbSector, block, block);
        if (rs != 0) {
            return rs;
        }
        // The byte amount goes in the first of four bytes and the rest are zero. The absolute
        // block address below is e.g. 9 for sector 2, block 1.
        byte[] sValue = {value, 0, 0, 0};
        final int desAddr = nbSector * 4 + block;
        try {
            rs = mReadcardOptV2.mifareDecValue(desAddr, sValue);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -66;
        }

        // Any nonzero reader result, like a RemoteException, becomes -66.
        if (rs == 0) {
            return 0;
        }
        return -66;
    }

    /**
     * Blocks the caller until a card is found, an error arrives or detection is cancelled. If the
     * reader handle is unavailable, the callback gets whatever mCheckCardError holds at that
     * moment.
     */
    @Override
    public void detectCards(@NonNull MifareCardCallback callback) {
        try {
            if(!checkVariable()){
                callback.onError(mCheckCardError);
                return;
            }
            // Flags are reset inside the lock, so two concurrent detections cannot interleave; a
            // second caller waits until the first finishes.
            synchronized (this) {

                mMifareSearchCanceled = false;
                mCardPresent = false;
                mCheckCardError = -1;
                int cardType = AidlConstants.CardType.MIFARE.getValue();
                // Starts an asynchronous search with a timeout argument of 60; results arrive
                // through mCheckCardCallback on another thread.
                mReadcardOptV2.checkCard(cardType, mCheckCardCallback, 60);

                // Polls every 10 ms. An interrupted sleep is logged and the loop keeps waiting;
                // cancellation returns without notifying the callback.
                while (!mCardPresent) {
                    if (mCheckCardError != -1) {
                        callback.onError(mCheckCardError);
                        return;
                    }
                    if (mMifareSearchCanceled) {
                        return;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The stored hex id is turned into bytes before success is reported.
                byte[] uuid = hexStr2Bytes(mUuidCheckCard);
                callback.onSuccess(uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int incrementValue(byte nbSector, byte block, byte value) {
        int rs = checkConditions(nbSector, block, block);
        if (rs != 0) {
            return rs;
        }
        byte[] sValue = {value, 0, 0, 0};
        final int desAddr = nbSector * 4 + block;
        try {
            rs = mReadcardOptV2.mifareIncValue(desAddr, sValue);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -66;
        }

        if (rs == 0) {
            return 0;
        } else {
            return -66;
        }
    }

    /**
     * Calls cardOff for the MIFARE card type; failures are only printed.
     */
    @Override
    public void powerOff() {
        if(!checkVariable()){
            return;
        }

        try {
            mReadcardOptV2.cardOff(AidlConstants.CardType.MIFARE.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Succeeds only when the reader reports exactly 16 bytes read into data; any other count, or a
     * RemoteException, gives -66.
     */
    @Override
    public int readBlock(byte nbSector, byte nbBlock, @NonNull byte[] data) {
        int rs = checkConditions(nbSector, nbBlock, (byte) 0);
        if (rs != 0) {
            return rs;
        }
        final int desAddr = (nbSector) * 4 + nbBlock;
        int len = 0;
        try {
            len = mReadcardOptV2.mifareReadBlock(desAddr, data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -66;
        }
        if (len == 16)
            return 0;
        return -66;
    }

    @Override
    public int restoreBlock(byte nbSector, byte nbBlockToRestore, byte nbBlockToReplaceBy) {
        return backupBlock(nbSector, nbBlockToRestore, nbBlockToReplaceBy);
    }

    /**
     * Uses the same address scheme as readBlock; any nonzero reader result gives -66.
     */
    @Override
    public int writeBlock(byte nbSector, byte nbBlock, @NonNull byte[] data) {
        int rs = checkConditions(nbSector, nbBlock, (byte) 0);
        if (rs != 0) {
            return rs;
        }
        final int desAddr = (nbSector) * 4 + nbBlock;
        try {
            rs = mReadcardOptV2.mifareWriteBlock(desAddr, data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -66;
        }
        if(rs == 0){
            return 0;
        }
        return -66;
    }
}
