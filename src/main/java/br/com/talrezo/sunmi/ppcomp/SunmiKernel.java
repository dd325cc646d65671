/*
 * Wraps the Sunmi pay kernel in a lazily created singleton that starts the payment service
 * connection and can make the caller wait for its outcome. A connect call clears the one-slot
 * queue, arms the nested callback with whether a waiter expects a result, and hands the callback
 * to the kernel; a waiting caller then polls the queue for up to 15 seconds. The callback's
 * connect and disconnect events set the static connected flag, queue a connected or not-connected
 * code when a waiter is armed, and clear the pending flag. A caller arriving while an attempt is
 * pending joins that wait instead of starting another, and disconnection reads the same queue with
 * a 5 second limit.
 */
package br.com.talrezo.sunmi.ppcomp;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import sunmi.paylib.SunmiPayKernel;

public class SunmiKernel {

    /**
     * Set true by onConnectPaySDK and false by onDisconnectPaySDK; read by isSMPConnected.
     */
    private static boolean mSMPConnected;
    private SunmiPayKernel mSMPayKernel;

    /**
     * These two codes are what the callback events put in mSyncQ.
     */
    private static final int SMP_CONNECTED = 1;
    private static final int SMP_NOT_CONNECTED = 0;

    private BCConnectCallback mConnectCallback = new BCConnectCallback();
    /**
     * Holds one pending outcome at most; offer on a full queue drops the new value, so each
     * attempt clears it first and cannot read an earlier attempt's result.
     */
    private ArrayBlockingQueue<Integer> mSyncQ = new ArrayBlockingQueue<>(1);

    /**
     * Shared with PINplug through setContext and used by the no-argument connect path and by
     * joined waits.
     */
    private static Context mContext;

    private static SunmiKernel INSTANCE;

    private SunmiKernel() {
    }

    /**
     * Creates the instance on first use, checking again under the class lock so two threads racing
     * here end up with the same object.
     */
    public static SunmiKernel getInstance() {
        if (INSTANCE == null) {
            synchronized (SunmiKernel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SunmiKernel();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Turns the queued event into a status: 0 when connected, 41 on a disconnect event, 42 when
     * nothing arrives within 15 seconds, 43 if the wait is interrupted.
     */
    private int waitConnectionResponse(Context context) {

        int retorno = SMP_NOT_CONNECTED;
        Integer retQ = SMP_NOT_CONNECTED;
        try {

            retQ = mSyncQ.poll(15, TimeUnit.SECONDS);
            // A timed-out poll gives null, mapped to -1, which no case matches, so the default
            // branch reports 42.
            if (retQ == null) retorno = -1;
            else retorno = retQ;

            switch (retorno) {
                case (SMP_CONNECTED):
                    SunmiKernelLog.show("SunmiPayKernel Connected");
                    SunmiKernelLog.setLevel('-');
                    SunmiKernelLog.show("<connectPayService>");
                    retorno = 0;
                    break;
                case (SMP_NOT_CONNECTED):
                    SunmiKernelLog.show("SunmiPayKernel Not Connected");
                    SunmiKernelLog.setLevel('-');
                    SunmiKernelLog.show("<connectPayService>");
                    retorno = 41;
                    break;
                default:
                    SunmiKernelLog.show("SunmiPayKernel Erro - Timeout");
                    SunmiKernelLog.setLevel('-');
                    SunmiKernelLog.show("<connectPayService>");
                    SunmiKernelLog.show(" waitConnectionResponse (...)" + retQ + ")->({})", retorno);
                    retorno = 42;
                    break;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            SunmiKernelLog.show("SunmiPayKernel - initPaySDK - Exception");
            SunmiKernelLog.setLevel('-');
            SunmiKernelLog.show("<connectPayService>");
            retorno = 43;
        }
        return retorno;
    }

    public void connectPayService() {
        connectPayService(true);
    }

    /**
     * Starts a connection with the given context and blocks until the outcome, returning 40 when
     * the kernel instance is null, otherwise the waitConnectionResponse code.
     */
    public int connectPayService(Context context) {

        int retorno = 0;
        // If an attempt is already pending, this arms queueing on the callback and joins its wait
        // rather than starting a second attempt.
        if (mConnectCallback.isWaitingThenBlock()) {
            retorno = waitConnectionResponse(mContext);
            SunmiKernelLog.show(" connectPayService () - wait()=({})", retorno);
            return retorno;
        }

        synchronized (this) {
            /* instancia o Serviço EMV */
            SunmiKernelLog.show("<connectPayService>");
            SunmiKernelLog.setLevel('+');
            SunmiKernelLog.show("connectPayService ##context##");
            mSMPayKernel = SunmiPayKernel.getInstance();
            if (mSMPayKernel != null) {
                // The queue is cleared and the callback armed before it is handed over, so an
                // event that fires quickly is still queued for this wait.
                mSyncQ.clear();
                mConnectCallback.setWait(true);
                mSMPayKernel.n(context, mConnectCallback);
            } else {
                SunmiKernelLog.show("Fail on SunmiPayKernel.getInstance()");
                SunmiKernelLog.setLevel('-');
                SunmiKernelLog.show("<connectPayService>");
                return 40;
            }
            retorno = waitConnectionResponse(context);
            SunmiKernelLog.show(" connectPayService (context) - wait()=({})", retorno);
        }

        return retorno;
    }

    public void setContext(Context context) {
        mContext = context;

        // Contexto eh comum para PINplug e SunmiKernel
        PINplug.setContext(context);
    }


    /**
     * With hold true the call waits up to 15 seconds for the outcome and is refused on the main
     * thread; with hold false it starts the attempt and returns at once.
     */
    public void connectPayService(boolean hold) {
        // If a blocking call came from UI MainThread, throw exception
        if (hold && (Looper.getMainLooper().getThread() == Thread.currentThread())) {
            throw new IllegalStateException("Service Bind will block main thread");
        }

        /* If a connection attempt is already pending, this call is a retry */
        int retorno = 0;
        // A pending attempt makes a holding caller join its wait and a non-holding caller return
        // without doing anything.
        if (hold && mConnectCallback.isWaitingThenBlock()) {
            retorno = waitConnectionResponse(mContext);
            SunmiKernelLog.show(" connectPayService () - wait()=({})", retorno);
            return;
        } else if (!hold && mConnectCallback.isWaiting()) {
            // Nada a fazer, connect ja chamado, apenas aguarde
            return;
        }

        synchronized (this) {

            /* instancia o Serviço EMV */
            SunmiKernelLog.show("<connectPayService>");
            SunmiKernelLog.setLevel('+');
            SunmiKernelLog.show("connectPayService ##mContext##");
            if (mContext != null) {
                SunmiKernelLog.show(" connectPayService (" + hold + ")(context != null)");
            } else {
                SunmiKernelLog.show(" connectPayService (" + hold + ")(context = null)");
            }

            mSMPayKernel = SunmiPayKernel.getInstance();
            if (mSMPayKernel != null) {
                mSyncQ.clear();
                // With hold false the callback still updates the connected flag on events but
                // queues nothing.
                mConnectCallback.setWait(hold);
                mSMPayKernel.n(mContext, mConnectCallback);
            } else {
                SunmiKernelLog.show("Fail on SunmiPayKernel.getInstance()");
                SunmiKernelLog.setLevel('-');
                SunmiKernelLog.show("<connectPayService>");
                return;
            }

            if (hold) {
                retorno = waitConnectionResponse(mContext);
                SunmiKernelLog.show(" connectPayService () - wait()=({})", retorno);
            }

        }

    }

    /**
     * Clears the queue, makes the kernel call and waits 5 seconds for an event: a not-connected
     * event returns 0 and drops the kernel reference, while a connected event or no event (-1)
     * returns 40 and keeps it. The callback queues only while its wait flag is set. Any exception
     * is printed and falls through to drop the reference and return the current value.
     */
    public int disconnectPayService() {

        int retorno = 0;
        try {

            mSyncQ.clear();
            mSMPayKernel.j();
            Integer retQ = mSyncQ.poll(5, TimeUnit.SECONDS);
            retorno = retQ == null ? -1 : retQ;
            if (retorno != SMP_NOT_CONNECTED) return 40;


        } catch (Exception e) {
            e.printStackTrace();
        }
        mSMPayKernel = null;
        return retorno;
    }


    public SunmiPayKernel getSunMiKernel() {
        return mSMPayKernel;
    }

    public boolean isSMPConnected() {
        SunmiKernelLog.show(" isSMPConnected - ({})", mSMPConnected);
        return mSMPConnected;
    }

    /**
     * Logging helper whose show and showHex bodies are empty, so calls produce no output; setLevel
     * keeps a string of tab characters as indentation.
     */
    public static class SunmiKernelLog {
        private static String logTag = "SUNMIKERNEL-JAVA";
        private static StringBuilder logLevel = new StringBuilder();
        /**
         * Writes each byte as two uppercase hex digits, padding single digits with a zero, e.g.
         * {0x0A, 0xFF} gives "0AFF".
         */
        private static String bytes2HexStr(@NotNull final byte[] values) {
            StringBuilder result = new StringBuilder();
            for (byte value : values) {
                String hex = Integer.toHexString(value & 0xFF);
                if (hex.length() == 1) result.append("0");
                result.append(hex);
            }
            return result.toString().toUpperCase();
        }

        public static void show(String format, Object... args) {
        }

        public static void showHex(String title, byte[] data, int tagLen) {
        }

        /**
         * '+' adds one tab and '-' removes one only when any are left; any other character changes
         * nothing.
         */
        public static void setLevel(char operation) {
            if (operation == '+') {
                if (logLevel != null) logLevel.append('\t');
            }
            if (operation == '-') {
                if (logLevel != null) if (logLevel.length() > 0) logLevel.deleteCharAt(0);
            }
        }

        private SunmiKernelLog() {
        }

    }

    /**
     * Inner class so the events can reach the enclosing kernel's queue; gfWait says whether an
     * outcome should be queued for a waiter, gfIsWaiting whether an attempt is pending.
     */
    public class BCConnectCallback implements SunmiPayKernel.ConnectCallback {

        private boolean gfWait = false;

        private boolean gfIsWaiting = false;

        private BCConnectCallback() {
        }

        public boolean isWaiting() {
            return gfIsWaiting;
        }

        /**
         * Under the same lock the event methods use, so checking the pending flag and arming
         * queueing cannot interleave with an event that clears it; a late joiner therefore still
         * receives the outcome.
         */
        public boolean isWaitingThenBlock() {
            synchronized (this) {
                if (gfIsWaiting) {
                    gfWait = true;
                }
                return gfIsWaiting;
            }
        }

        @Override
        public void onConnectPaySDK() {
            synchronized (this) {
                mSMPConnected = true;
                SunmiKernelLog.show("ConnectCallback - onConnectPaySDK");
                SunmiKernelLog.show(" ConnectCallback - onConnectPaySDK({})", gfWait);
                // offer never blocks; if the slot is already full the value is discarded.
                if (gfWait) mSyncQ.offer(SMP_CONNECTED);
                gfIsWaiting = false;
            }
        }

        @Override
        public void onDisconnectPaySDK() {
            synchronized (this) {
                mSMPConnected = false;
                SunmiKernelLog.show("ConnectCallback - onDisconnectPaySDK");
                SunmiKernelLog.show(" ConnectCallback - onDisconnectPaySDK({})", gfWait);
                if (gfWait) mSyncQ.offer(SMP_NOT_CONNECTED);
                gfIsWaiting = false;
            }
        }

        /**
         * Marks an attempt as pending and records whether its outcome should be queued.
         */
        public void setWait(boolean hold) {
            SunmiKernelLog.show(" ConnectCallback - setWait({})->({})", gfWait, hold);
            gfWait = hold;
            gfIsWaiting = true;
        }
    }

}
