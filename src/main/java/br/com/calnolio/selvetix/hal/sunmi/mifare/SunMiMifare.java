/*
 * Drives a MIFARE card by sending text commands through the shared TaskSendReceive queue. Each
 * command is wrapped by Utils.montaInput and built from a prefix, a three-digit length field and
 * fixed-width fields. Detection is asynchronous: detectCards queues a CardInfo, whose callback
 * stores the card id and clears its waiting flag. authenticateSector needs that finished detection
 * and marks the same CardInfo authenticated, which checkConditions then requires before reads,
 * writes and value changes. Other commands go through sendCmd, which blocks until the reply
 * arrives; any nonzero reply status becomes MIFARE_FAIL_TO_INITIALIZE.
 */
package br.com.calnolio.selvetix.hal.sunmi.mifare;

import android.content.Context;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.ppcomp.SunmiKernel;
import br.com.calnolio.selvetix.hal.api.mifare.Mifare;
import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback;
import br.com.calnolio.selvetix.hal.api.mifare.MifareErrorCode;
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType;
import br.com.calnolio.selvetix.hal.sunmi.tasks.TaskSendReceive;
import br.com.calnolio.selvetix.hal.sunmi.tasks.TaskSendReceiveCallback;
import br.com.calnolio.selvetix.hal.sunmi.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SunMiMifare extends Mifare {

    private static final Logger logger = LoggerFactory.getLogger(SunMiMifare.class);
    private static volatile SunMiMifare instance;
    private TaskSendReceive mTask;
    /**
     * Holds the current detection and its authentication state. Each new detectCards replaces it
     * and cancelDetection clears it, and either way authentication is lost.
     */
    private CardInfo mCardInfo;

    private SunMiMifare(@NonNull Map<String, ?> params) {
        super(params);
        Context context = (Context) params.get("KEY_CONTEXT");
        SunmiKernel.getInstance().setContext(context);

        if (!SunmiKernel.getInstance().isSMPConnected()) {
            SunmiKernel.getInstance().connectPayService(false);
        }

        mTask = TaskSendReceive.getInstance();
    }

    /**
     * rs is a second block index with the same 0..3 range. Authentication is read from the current
     * CardInfo, so a new detection resets it.
     */
    private int checkConditions(byte nbSector, byte nbBlock, byte rs) {
        if (nbBlock > 3 || nbBlock < 0 || rs > 3 || rs < 0) {
            return MifareErrorCode.MIFARE_INVALID_BLOCK_NUMBER;
        } else if (nbSector < 0) {
            return MifareErrorCode.MIFARE_INVALID_SECTOR_NUMBER;
        }
        if (mCardInfo == null || !mCardInfo.getAuthenticate()) {
            return MifareErrorCode.MIFARE_NOT_AUTHENTICATED;
        }
        return 0;
    }

    /**
     * Only 0 passes through. Every other status, including the -1 used for no response, becomes
     * MIFARE_FAIL_TO_INITIALIZE.
     */
    private static int convertBC2StoneErrCode(int bcErrCode) {
        switch (bcErrCode) {
            case 0:
                return 0;
            default:
                return MifareErrorCode.MIFARE_FAIL_TO_INITIALIZE;
        }
    }

    /**
     * Only the first call's params are used; later calls return the existing instance.
     */
    public static SunMiMifare getInstance(@NonNull Map<String, ?> params) {
        if (instance == null) {
            synchronized (SunMiMifare.class) {
                if (instance == null) {
                    instance = new SunMiMifare(params);
                }
            }
        }
        return instance;
    }

    /**
     * Validates using block as both indexes, then sends one command format shared by increment and
     * decrement. Success needs status 0 and a non-empty reply.
     */
    private int operateValue(boolean increment, byte nbSector, byte block, byte value) {
        int rs = checkConditions(nbSector, block, block);
        if (rs != 0) {
            return rs;
        }

        char command;

        if (increment) {
            command = 'I'; // Increment Command
        } else {
            command = 'D'; // Decrement Command
        }

        // The 19 counts the characters after the length field: 1 command + 2 sector + 2 + 2 block
        // + 9 zeros + 3 value. E.g. sector 1, block 2, value 5 gives "pMO019I010202000000000005".
        String apduCommand = String.format(
            "pMO%03d%c%02d%02d%02d000000000%03d", 19, command,
            nbSector, block, block, value
        );

        TaskSendReceiveCallback.Response response = sendCmd(apduCommand);

        if (response != null && response.getStatus() == 0 && response.getResponse() != null && response
            .getResponse().length != 0) {
            return 0;
        } else {
            return convertBC2StoneErrCode(response != null ? response.getStatus() : -1);
        }
    }

    /**
     * Returns null when the queue refuses the task. Otherwise it keeps asking the callback for its
     * response until one carries a payload, so the caller's thread stays occupied until the reply
     * comes.
     */
    private TaskSendReceiveCallback.Response sendCmd(String cmd) {
        TaskSendReceiveCallback cb = new TaskSendReceiveCallback(Utils.montaInput(cmd));

        if (!mTask.send(cb)) {
            return null;
        }
        TaskSendReceiveCallback.Response res;
        do {
            res = cb.getResponse();
        } while (res.getResponse() == null);

        return res;
    }

    /**
     * Sends a fixed command; success needs status 0 and a non-empty reply.
     */
    @Override
    public int activateCard() {
        TaskSendReceiveCallback.Response response = sendCmd("CHP00591000");

        if (response != null && response.getStatus() == 0 && response.getResponse() != null && response
            .getResponse().length != 0) {
            return 0;
        } else {
            return convertBC2StoneErrCode(response != null ? response.getStatus() : -1);
        }
    }

    @Override
    public int authenticateSector(@NotNull MifareKeyType keyType, @NotNull byte[] mifareKey, byte nbSector) {
        // Needs a finished detection that produced a card id.
        byte[] id = mCardInfo != null ? mCardInfo.getId() : null;
        if (mCardInfo != null && !mCardInfo.isWaitingResponse() && id != null) {
            // Length field: key hex digits + 1 key type + 2 sector + 2 length + id hex digits.
            // A 6-byte key and a 4-byte id give 12 + 1 + 2 + 2 + 8 = 25.
            String apduCommand = String.format(
                "pMA%03d%s%c%02d%02d%s", mifareKey.length * 2 + 5 + id.length * 2,
                Utils.byte2HexStr(mifareKey),
                keyType == MifareKeyType.TypeA ? 'A' : 'B', nbSector,
                id.length, Utils.byte2HexStr(id)

            );
            TaskSendReceiveCallback.Response response = sendCmd(apduCommand);
            // Only the status is checked here, unlike other commands that also need a payload.
            // Success marks the current CardInfo, so a later detection starts unauthenticated.
            if (response != null && response.getStatus() == 0) {
                mCardInfo.setAuthenticate();
                return 0;
            }
        }
        return MifareErrorCode.MIFARE_NOT_AUTHENTICATED;
    }

    /**
     * Does no validation of its own: readBlock and writeBlock each run checkConditions, and any
     * nonzero read result stops before the write. restoreBlock reuses this with its arguments in
     * the same order.
     */
    @Override
    public int backupBlock(byte nbSector, byte nbBlockToCopy, byte nbBlockToPaste) {
        byte[] data = new byte[16];
        int rs = readBlock(nbSector, nbBlockToCopy, data);
        if (rs != 0) {
            return rs;
        }
        return writeBlock(nbSector, nbBlockToPaste, data);
    }

    /**
     * Acts only while a detection is pending. It sends the single raw byte 24, not wrapped by
     * montaInput, does not wait for a reply, and drops the CardInfo, discarding the old detection
     * state and any authentication.
     */
    @Override
    public void cancelDetection() {
        if (mCardInfo != null && mCardInfo.isWaitingResponse()) {
            byte[] data = new byte[]{24};
            TaskSendReceiveCallback task = new TaskSendReceiveCallback(data);
            mTask.send(task);
            mCardInfo = null;
        }
    }

    @Override
    public int decrementValue(byte nbSector, byte block, byte value) {
        return operateValue(false, nbSector, block, value);
    }

    /**
     * Starts a detection only when none is pending; while one is, the call does nothing and this
     * callback is never invoked. The CardInfo itself is the queued task: its getData supplies the
     * wrapped pMC frame and its callback reports the outcome later.
     */
    @Override
    public void detectCards(@NotNull MifareCardCallback callback) {
        byte[] bs = Utils.montaInput("pMC");

        if (mCardInfo == null || !mCardInfo.isWaitingResponse()) {
            mCardInfo = new CardInfo(bs, callback);
            if (mTask.send(mCardInfo)) {
                return;
            } else {
                callback.onError(MifareErrorCode.MIFARE_FAIL_TO_INITIALIZE);
                return;
            }
        }
    }

    @Override
    public int incrementValue(byte nbSector, byte block, byte value) {
        return operateValue(true, nbSector, block, value);
    }

    /**
     * Sends a fixed command and ignores the reply, including a refused send.
     */
    @Override
    public void powerOff() {
        sendCmd("CHP00590000");
    }

    @Override
    public int readBlock(byte nbSector, byte nbBlock, @NotNull byte[] data) {
        int rs = checkConditions(nbSector, nbBlock, (byte) 0);
        if (rs != 0) {
            return rs;
        }
        // The length 4 counts the two-digit sector and block that follow; e.g. sector 5, block 1
        // gives "pMR0040501".
        String apduCommand = String.format("pMR%03d%02d%02d", 4, nbSector, nbBlock);
        TaskSendReceiveCallback.Response response = sendCmd(apduCommand);

        // Replies shorter than 10 bytes are rejected, because the length digits sit at indexes
        // 6..8 and the data starts at 9. A null or empty reply is mapped through code 10, which,
        // like any nonzero status, becomes MIFARE_FAIL_TO_INITIALIZE.
        if (response == null || response.getStatus() != 0 || response.getResponse() == null
            || response.getResponse().length == 0 || response.getResponse().length < 10) {
            return convertBC2StoneErrCode((response == null || response.getResponse().length == 0) ? 10 : response.getStatus()
            );
        } else {
            byte[] resp = response.getResponse();
            // Three ASCII digits; e.g. '0','3','2' give 32 hex characters. An odd count cannot
            // form hex pairs and is rejected.
            int dataLength = (resp[6] - '0') * 100
                + (resp[7] - '0') * 10
                + (resp[8] - '0');

            if (dataLength % 2 != 0) {
                return MifareErrorCode.MIFARE_FAIL_TO_INITIALIZE;
            }

            // Hex text from index 9 onward is decoded, e.g. 32 characters into 16 bytes; invalid
            // hex is reported as MIFARE_FAIL_TO_INITIALIZE.
            byte[] displayByte = Arrays.copyOfRange(resp, 9, resp.length);
            byte[] decoded;

            try {
                decoded = br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Utils.hexStringToByteArray(
                    new String(
                        displayByte,
                        StandardCharsets.ISO_8859_1
                    )
                );
            } catch (IllegalArgumentException e) {

                return MifareErrorCode.MIFARE_FAIL_TO_INITIALIZE;
            }

            // Copies data.length bytes, so the size of the caller's array decides how much of the
            // decoded block is used.
            System.arraycopy(decoded, 0, data, 0, data.length);

            return 0;
        }
    }

    @Override
    public int restoreBlock(byte nbSector, byte nbBlockToRestore, byte nbBlockToReplaceBy) {
        return backupBlock(nbSector, nbBlockToRestore, nbBlockToReplaceBy);
    }

    @Override
    public int writeBlock(byte nbSector, byte nbBlock, @NotNull byte[] data) {
        int rs = checkConditions(nbSector, nbBlock, (byte) 0);
        if (rs != 0) {
            return rs;
        }
        // The length field counts 2 sector + 2 block + 2 length digits plus two hex digits per
        // byte. A 16-byte block gives 38, i.e. "pMW038" followed by sector, block, "16" and 32 hex
        // digits.
        String apduCommand = String.format("pMW%03d%02d%02d%02d%s",
            data.length * 2 + 6, nbSector, nbBlock, data.length
            , Utils.byte2HexStr(data)
        );
        TaskSendReceiveCallback.Response response = sendCmd(apduCommand);
        if (response != null && response.getStatus() == 0 && response.getResponse() != null
            && response.getResponse().length != 0) {
            return 0;
        } else {
            return convertBC2StoneErrCode(response != null ? response.getStatus() : -1);
        }
    }

    /**
     * Serves both as the queued detection task and as the record of its result. The reply thread
     * writes the id and waiting flag under the instance lock, which getId and isWaitingResponse
     * also take.
     */
    public class CardInfo implements TaskSendReceive.ITaskSendReceiveCallback {
        private byte[] mData;
        private MifareCardCallback mMifareCardCallback;
        private boolean mAuthenticate;
        private byte[] mId;
        private boolean mWaitingResponse;

        public CardInfo(byte[] data, MifareCardCallback callback) {
            mData = data;
            mMifareCardCallback = callback;
            mWaitingResponse = true;
            mAuthenticate = false;
        }

        @Override
        public void ack() {
            // not used
        }

        @Override
        public void callback(byte[] resp, int respCode) {
            synchronized (this) {
                // Log diagnostic.
                logger.debug(
                    "Detect result: [{}] size = {}", respCode, resp != null ? resp.length : 0
                );
                if (resp != null && resp.length > 0) {
                    logger.debug("Detect result data: [{}]", Utils.byte2HexStr(resp));
                }

                // For status 0 with more than 9 bytes, the payload from index 9 is decoded from
                // hex text into the id. A shorter reply or invalid hex leaves the id null, yet
                // onSuccess is still called, and authenticateSector will later refuse the null id.
                if (respCode == 0) {
                    if (resp.length > 9) {
                        byte primeiro = resp[6];
                        byte segundo = resp[7];
                        byte terceiro = resp[8];
                        mId = Arrays.copyOfRange(resp, 9, resp.length);

                        try {
                            mId = br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Utils.hexStringToByteArray(
                                new String(mId, StandardCharsets.ISO_8859_1));
                        } catch (IllegalArgumentException e) {
                            mId = null;
                        }
                    } else {
                        mId = null;
                    }
                    mMifareCardCallback.onSuccess(mId);
                } else {
                    mId = null;
                    // Errors clear the id and report the mapped code.
                    mMifareCardCallback.onError(convertBC2StoneErrCode(respCode));
                }
                // Cleared last, after the callback runs, so a detectCards or cancelDetection
                // called from inside that callback still sees the detection as pending.
                mWaitingResponse = false;
            }
        }

        @Override
        public void notification(String s) {
            // not used
        }

        @Override
        public byte[] getData() {
            return mData;
        }

        /**
         * Set only by a successful authenticateSector; the only reset is replacing the CardInfo.
         */
        public void setAuthenticate() {
            mAuthenticate = true;
        }

        public boolean getAuthenticate() {
            return mAuthenticate;
        }

        public synchronized byte[] getId() {
            return mId;
        }

        public synchronized boolean isWaitingResponse() {
            return mWaitingResponse;
        }
    }
}
