package br.com.calnolio.selvetix.hal.sunmi.tasks;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import br.com.talrezo.sunmi.bibliotecapinpad.AcessoDiretoPinpad;

/**
 * Sends pinpad command frames one at a time through the pinpad library's direct access and hands
 * each reply to the command's callback: ack once the frame is sent, then the reply with its status.
 * A lone CAN byte (0x18) goes out at once and aborts the running command.
 */
public class TaskSendReceive {

    public interface ITaskSendReceiveCallback {
        void ack();

        void callback(byte[] resp, int respCode);

        void notification(String s);

        byte[] getData();
    }

    private static final byte CAN = 24;
    private static final long REPLY_TIMEOUT = 180000;
    private static TaskSendReceive INSTANCE;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /** The pinpad library's direct access; none until that library (bibliotecapinpad) is built. */
    private AcessoDiretoPinpad mAcessoDireto;
    private ITaskSendReceiveCallback mRunning;

    private TaskSendReceive() {
    }

    public static synchronized TaskSendReceive getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TaskSendReceive();
        }
        return INSTANCE;
    }

    /**
     * @return false when there is no pinpad library or another command is still running
     */
    public boolean send(ITaskSendReceiveCallback callback) {
        byte[] data = callback.getData();
        if (mAcessoDireto == null) {
            return false;
        }
        if (data.length == 1 && data[0] == CAN) {
            mAcessoDireto.enviaComando(data, 1);
            return true;
        }
        synchronized (this) {
            if (mRunning != null) {
                return false;
            }
            mRunning = callback;
        }
        mExecutor.execute(() -> run(callback, data));
        return true;
    }

    /**
     * A reply is CMD(3) STATUS(3) and, for data, LENGTH(3) DATA; a failed send or receive gives an
     * empty reply with the library's code.
     */
    private void run(ITaskSendReceiveCallback callback, byte[] data) {
        try {
            int code = mAcessoDireto.enviaComando(data, data.length);
            if (code != 0) {
                callback.callback(new byte[0], code);
                return;
            }
            callback.ack();
            byte[] buffer = new byte[4096];
            code = mAcessoDireto.recebeResposta(buffer, REPLY_TIMEOUT);
            if (code != 0) {
                callback.callback(new byte[0], code);
                return;
            }
            String reply = new String(buffer, StandardCharsets.ISO_8859_1);
            int length = reply.indexOf('\0') < 0 ? buffer.length : reply.indexOf('\0');
            if (length >= 9 && reply.substring(6, 9).matches("\\d{3}")) {
                length = 9 + Integer.parseInt(reply.substring(6, 9));
            }
            int status = length >= 6 && reply.substring(3, 6).matches("\\d{3}")
                    ? Integer.parseInt(reply.substring(3, 6)) : 40;
            callback.callback(Arrays.copyOf(buffer, length), status);
        } finally {
            synchronized (this) {
                mRunning = null;
            }
        }
    }
}
