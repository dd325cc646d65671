/*
 * Adapts the abstract Pinpad API to a device reached through the shared TaskSendReceive queue.
 * Each API call becomes a text frame: a three-letter command name, then parts that each carry a
 * three-digit length. Utils.montaInput turns the frame into bytes, and a TaskSendReceiveCallback
 * carries it. Blocking calls poll that callback until a reply arrives, passing notifications to
 * getCallbacks().onEvent, then parse the reply into a PinpadResult; in a reply, characters 6 to 8
 * hold the payload length and the payload starts at character 9. Callback calls run that polling
 * on a CommandRunnable worker thread and return once an acknowledgement is seen. The single
 * instance is created lazily, and on models that are not external, getInstance also applies keypad
 * layout settings kept in static fields.
 */
package br.com.calnolio.selvetix.hal.sunmi.pinpad;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.AcessoDiretoPinpad;
import br.com.talrezo.sunmi.ppcomp.PINplug;
import br.com.calnolio.selvetix.hal.api.bc.Pinpad;
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks;
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult;
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback;
import br.com.calnolio.selvetix.hal.api.bc.constants.ResultCode;
import br.com.calnolio.selvetix.hal.sunmi.tasks.TaskSendReceive;
import br.com.calnolio.selvetix.hal.sunmi.tasks.TaskSendReceiveCallback;
import br.com.calnolio.selvetix.hal.sunmi.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lazily created singleton; the constructor registers the instance with InterfaceUsuario and takes
 * the shared TaskSendReceive sender used by every command.
 */
public class SunMiPinpad extends Pinpad {

    private static final Logger logger = LoggerFactory.getLogger(SunMiPinpad.class);

    /**
     * Set only by applyRuntimeProperties from params "KEY_CONTEXT"; stays null until a layout has
     * been applied.
     */
    private static Context mContext;
    /**
     * Set once in the static block; when true, getInstance skips keypad layout customization.
     */
    private static boolean mExternalPinpad = false;
    private static int pinpadLayoutID;

    /**
     * Shared sender queue; every command path hands its TaskSendReceiveCallback to it and gets
     * PP_INVCALL back if send refuses.
     */
    private TaskSendReceive mTask;

    /**
     * Callback from the most recent getCard, kept so resumeGetCard can reissue GCR to the same
     * receiver.
     */
    private PinpadResultCallback mResult;

    private AcessoDiretoPinpad mAcessoDireto;

    private SunMiPinpad(Map<String, ?> params, Map<String, Object> properties,
                        PinpadCallbacks callback) {
        super(params, properties, callback);
        InterfaceUsuario.getInstance().setCallback(this);
        mTask = TaskSendReceive.getInstance();
    }

    static {
        // A model name starting with "E" is treated as an external pinpad; a null model counts as
        // not external.
        mExternalPinpad = Build.MODEL != null && Build.MODEL.startsWith("E");
    }

    /**
     * volatile is required for the double-checked locking below, so other threads never see a
     * partly constructed instance.
     */
    private static volatile SunMiPinpad INSTANCE;

    /**
     * The arguments are used for construction only on the first call; later calls return the
     * existing instance but still apply the layout properties.
     */
    public static SunMiPinpad getInstance(Map<String, ?> params, Map<String, Object> properties,
                                          PinpadCallbacks callback) {
        if (INSTANCE == null) {
            synchronized (SunMiPinpad.class) {

                // Second check inside the lock stops two threads that both passed the first check
                // from creating two instances.
                if (INSTANCE == null) {
                    INSTANCE = new SunMiPinpad(params, properties, callback);
                }
            }
        }

        if (!mExternalPinpad) {
            // Runs on every call, not only the first, so a new LAYOUT_INFO can be applied to the
            // existing instance.
            applyRuntimeProperties(params, properties);
        }

        return INSTANCE;
    }

    /**
     * Steps run in order: layout id, context, keymap file, then PINplug.setPinpadType(1, ...) with
     * the full JSON text. Any exception inside the try is printed and stops the later steps, so a
     * failure after the layout id leaves that id updated while the rest is not applied.
     */
    private static void applyRuntimeProperties(Map<String, ?> params, Map<String, Object> properties) {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("Personalização de teclado");
        }

        String layoutinfo = (String) properties.get("LAYOUT_INFO");
        if (layoutinfo != null && !layoutinfo.equals("")) {
            if (layoutinfo.length() > 0) {
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug("layout: [{}]", layoutinfo);
                }
                try {
                    JSONObject layout = new JSONObject(layoutinfo);
                    // getInt throws JSONException when "layout" is missing or not numeric; the
                    // catch below absorbs it.
                    pinpadLayoutID = layout.getInt("layout");
                    mContext = (Context) params.get("KEY_CONTEXT");
                    String keymap = (String) params.get("KEY_SUNMI_KEYMAP");
                    saveKeymap(mContext, keymap);
                    PINplug.setPinpadType(1, layoutinfo);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Context getContext() {
        return mContext;
    }
    /**
     * Scans only the top level of the app files directory for an exact, case-sensitive name match;
     * returns null when nothing matches or the directory cannot be listed.
     */
    public static File getFile(Context context, String checkFile) {
        File file = null;

        File root = context.getFilesDir();
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().compareTo(checkFile) == 0) {
                    file = f;
                    break;
                }
            }
        }
        return file;
    }

    // Counts the bytes before the first occurrence of value (buffer length if absent)
    private static int getIndexByte(byte[] buffer, byte value) {
        // For example, buffer {5, 7, 0, 9} with value 0 stops at index 2 and returns 2; an empty
        // buffer returns 0.
        int length = buffer.length;
        int index = 0;
        for (int i = 0; i < length && buffer[i] != value; i++) {
            index++;
        }
        return index;
    }

    /**
     * Writes keymap.dat only when it does not exist yet, so an existing file is never overwritten
     * by a later keymap.
     */
    private static void saveKeymap(Context context, String keymap) {
        File file = getFile(context, "keymap.dat");
        if (file == null) {
            String filesdirectory = context.getFilesDir().getAbsolutePath();
            File keymapfile = new File(filesdirectory, "keymap.dat");
            // to start with create empty file
            try {
                // createNewFile returns false if the file appeared in the meantime; nothing is
                // written in that case.
                boolean created = keymapfile.createNewFile();
                if(created){
                    FileOutputStream fOut = new FileOutputStream(keymapfile);
                    OutputStreamWriter myOutWriter =
                            new OutputStreamWriter(fOut, "UTF-8");
                    myOutWriter.write(keymap);

                    myOutWriter.close();
                }

            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

    }

    /**
     * Returns 0 until a LAYOUT_INFO with a "layout" value has been parsed.
     */
    public static int getPinpadLayoutID() {
        return pinpadLayoutID;
    }

    /**
     * Blocking path: returns PP_INVCALL if the queue refuses the request, otherwise waits for the
     * reply on the calling thread and turns its status and payload into a PinpadResult tagged with
     * cmd.
     */
    @NotNull
    private PinpadResult exec(final String cmd, final byte[] input) {
        TaskSendReceiveCallback taskcallback = new TaskSendReceiveCallback(input);
        if (!mTask.send(taskcallback)) {
            return new PinpadResult(cmd, ResultCode.PP_INVCALL);
        }

        TaskSendReceiveCallback.Response response;
        // Responses that carry only a notification fire onEvent with event 0 and loop again; the
        // loop ends only when a reply body is present.
        do {
            response = taskcallback.getResponse();
            if (response.getNotification() != null) {
                getCallbacks().onEvent(0, response.getNotification());
            }
        } while (response.getResponse() == null);

        int status = response.getStatus();
        PinpadResult result;
        if (status == 0) {
            try {
                if (response.getResponse() == null || response.getResponse().length == 0) {
                    // An empty reply body is reported as PP_INTERR.
                    result = new PinpadResult(cmd, ResultCode.PP_INTERR);
                } else {
                    String resResponse = new String(response.getResponse(), StandardCharsets.ISO_8859_1);

                    if (logger != null && logger.isDebugEnabled()) {
                        logger.debug("resposta: [{}]", resResponse);
                    }

                    // Characters 6 to 8 are a decimal payload length; for reply "xxxxxx003ABCxx"
                    // the length is 3 and the payload is "ABC". If the reply is shorter than 9
                    // characters plus that length, substring throws and the catch below decides.
                    String tamResponse = resResponse.substring(6, 9);
                    int tamainhoResponse = Integer.parseInt(tamResponse);
                    String response1 = resResponse.substring(9, 9 + tamainhoResponse);

                    result = new PinpadResult(cmd, response1, 0);
                }

            } catch(StringIndexOutOfBoundsException e) {
                // A status-only reply (6 to 8 chars) is success with no payload, as in CommandRunnable.
                int length = response.getResponse().length;
                result = new PinpadResult(cmd, length >= 6 && length < 9 ? 0 : ResultCode.PP_INTERR);
            }
        } else {
            // A nonzero device status becomes the result code as is, with no payload.
            result = new PinpadResult(cmd, status);
        }

        return result;
    }

    /**
     * Worker for the callback path: it polls the same way as the blocking exec, raises
     * mAckReceived when a response reports the acknowledgement, and hands the parsed outcome to
     * onPinpadResult on its own thread.
     */
    public class CommandRunnable implements Runnable {

        private String mCmd;
        private TaskSendReceiveCallback mCmdCallback;
        private PinpadResultCallback mCallback;
        /**
         * volatile so the thread waiting in exec sees the flag set by the worker.
         */
        private volatile boolean mAckReceived;

        public CommandRunnable(final String cmd, TaskSendReceiveCallback cmdCallback, PinpadResultCallback callback) {
            mAckReceived = false;
            mCmd = cmd;
            mCmdCallback = cmdCallback;
            mCallback = callback;
        }

        public boolean getmAckReceived() {
            return mAckReceived;
        }

        @Override
        public void run() {
            TaskSendReceiveCallback.Response response;
            do {
                response = mCmdCallback.getResponse();
                // The flag is only ever set, never cleared, so one acknowledged response ends the
                // caller's wait.
                if (response.getmAckReceived()) {
                    mAckReceived = true;
                }
                if (response.getNotification() != null) {
                    getCallbacks().onEvent(0, response.getNotification());
                }
            } while (response.getResponse() == null);

            int status = response.getStatus();

            if (status == 0) {

                if (response.getResponse() == null || response.getResponse().length == 0) {
                    mCallback.onPinpadResult(new PinpadResult(mCmd, ResultCode.PP_INTERR));
                } else {

                    String resResponse = new String(response.getResponse(), StandardCharsets.ISO_8859_1);

                    try {
                        // Example: a 14-character reply "xxxxxx005HELLO" gives payload "HELLO". A
                        // 6 to 8 character reply is success with an empty payload, and anything
                        // shorter is PP_INTERR.
                        if(resResponse.length() >= 9) {
                            int tamainhoResponse = Integer.parseInt(resResponse.substring(6, 9));
                            String response1 = resResponse.substring(9, 9 + tamainhoResponse);
                            mCallback.onPinpadResult(new PinpadResult(mCmd, response1, 0));
                        } else if(resResponse.length() >= 6){
                            mCallback.onPinpadResult(new PinpadResult(mCmd, "", 0));
                        } else {
                            mCallback.onPinpadResult(new PinpadResult(mCmd, ResultCode.PP_INTERR));
                        }
                    } catch(StringIndexOutOfBoundsException e) {
                        // A declared length longer than the remaining characters lands here and is
                        // reported as PP_INTERR.
                        mCallback.onPinpadResult(new PinpadResult(mCmd, ResultCode.PP_INTERR));
                    }

                }

            } else {
                mCallback.onPinpadResult(new PinpadResult(mCmd, status));
            }
        }
    }

    /**
     * Starts one new thread per command; the return value only says whether the command was
     * accepted, and the result comes on the callback.
     */
    private int exec(String cmd, @NonNull byte[] input, PinpadResultCallback callback) {
        TaskSendReceiveCallback taskcallback = new TaskSendReceiveCallback(input);
        if (!mTask.send(taskcallback)) {
            return ResultCode.PP_INVCALL;
        }

        CommandRunnable cmdRun = new CommandRunnable(cmd, taskcallback, callback);
        Thread thr = new Thread(cmdRun);
        thr.start();

        // Blocks the caller until the worker thread has seen the acknowledgement, then returns 0.
        // The final result arrives later on the callback, from that worker thread. An interrupt,
        // or the worker ending without an acknowledgement, also ends this wait.
        while (!cmdRun.getmAckReceived() && thr.isAlive()) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }

        return 0;
    }

    /**
     * Frames cmd as a single length-prefixed part, waits like the blocking exec, and returns only
     * the device status, dropping any payload.
     */
    private int execCMD(String cmd, String comand) {
        String comandoenviar;

        if (!cmd.equals("")) {
            // Example: cmd "1234" with comand "XYZ" gives "XYZ0041234".
            comandoenviar = comand + String.format(Locale.US, "%03d", cmd.length()) + cmd;
        } else {
            comandoenviar = comand;
        }

        byte[] input = Utils.montaInput(comandoenviar);
        TaskSendReceiveCallback taskcallback = new TaskSendReceiveCallback(input);
        if (!mTask.send(taskcallback)) {
            return ResultCode.PP_INVCALL;
        }

        TaskSendReceiveCallback.Response response;
        do {
            response = taskcallback.getResponse();
            if (response.getNotification() != null) {
                getCallbacks().onEvent(0, response.getNotification());
            }
        } while (response.getResponse() == null);
        return response.getStatus();
    }

    @Override
    public void abort() {
        // Sends the raw byte without montaInput framing and with an empty command name, then waits
        // for a reply through the blocking exec; the result is not used.
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("Abort");
        }
        // a single CAN byte (0x18) cancels the running command
        exec("", new byte[]{24});

        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("Abort - exit");
        }
    }

    @Override
    public int changeParameter(@NotNull String arqXML) {
        String cmd = "CNG";
        // The XML text is sent as one length-prefixed part of a CNG frame; only the result code is
        // returned.
        PinpadResult result = execCMDBlocante(arqXML, cmd);
        return result.getResultCode();
    }

    @Override
    public int checkEvent(@NotNull String param, @NotNull PinpadResultCallback result) {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("checkEvent");
        }
        // Callback path: res is 0 once the command is acknowledged, or PP_INVCALL; the event data
        // comes later on result.
        int res = execCMDBlocante(param, "CKE", result);
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("checkEvent {}", res);
        }

        return res;
    }

    @Override
    public int chipDirect(@NotNull String cmd, @NotNull PinpadResultCallback result) {
        return execCMDBlocante(cmd, "CHP", result);
    }

    @Override
    public int close() {
        // Pre-built frame: name CLO with length field 032 and blank padding; waits like open and
        // returns the raw device status.
        byte[] input = Utils.montaInput("CLO032                                ");
        TaskSendReceiveCallback taskcallback = new TaskSendReceiveCallback(input);
        if (!mTask.send(taskcallback)) {
            return ResultCode.PP_INVCALL;
        }

        TaskSendReceiveCallback.Response response;
        do {
            response = taskcallback.getResponse();
            if (response.getNotification() != null) {
                getCallbacks().onEvent(0, response.getNotification());
            }
        } while (response.getResponse() == null);
        return response.getStatus();
    }

    @Override
    public int close(@NotNull String cmd) {
        // The argument is ignored; it runs the same CLO command as close().
        return close();
    }

    @NotNull
    @Override
    public PinpadResult defineWKPAN(@NotNull String cmd) {
        return execCMDBlocante(cmd, "DWK");
    }

    @Override
    public int display(@NotNull String text) {
        // Reported as unsupported without contacting the device.
        return ResultCode.PP_INVMODEL;
    }

    @Override
    public int displayEx(@NotNull String str) {
        return ResultCode.PP_INVMODEL;
    }

    @NotNull
    @Override
    public PinpadResult encryptBuffer(@NotNull String cmd) {
        return execCMDBlocante(cmd, "ENB");
    }

    @NotNull
    @Override
    public PinpadResult finishChip(@NotNull String param) {

        // "000" is the default script; it is sent as a length-prefixed part, giving for param "AB"
        // the frame "FNC002AB003000".
        return finishChip(param, "000");
    }

    @NotNull
    @Override
    public PinpadResult finishChip(@NotNull String param, @NotNull String script) {
        // Note the argument order: param is the first part and script the second, with FNC as the
        // command name.
        return execCMDBlocante(param, script, "FNC");
    }

    @Override
    public int genericCmd(@NotNull String cmd, @NotNull PinpadResultCallback result) {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("genericCmd");
        }
        int res = execCMDBlocante(cmd, "GEN", result);
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("genericCmd {}", res);
        }

        return res;
    }

    @Override
    public int getCard(@NotNull String param, @NotNull PinpadResultCallback result) {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("getCard");
        }
        // Remembered before sending so resumeGetCard can repeat the command with the same
        // callback.
        mResult = result;
        int res = execCMDBlocante(param, "GCR", result);
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("getCard {}", res);
        }

        return res;
    }

    @NotNull
    @Override
    public PinpadResult getDUKPT(@NotNull String cmd) {
        return execCMDBlocante(cmd, "GDU");
    }

    @NotNull
    @Override
    public PinpadResult getInfo(@NotNull String param) {
        return execCMDBlocante(param, "GIN");
    }

    @Override
    public int getKey(@NotNull PinpadResultCallback result) {
        // An empty cmd makes the frame the bare name "GKY" with no length field.
        return execCMDBlocante("", "GKY", result);
    }

    @Override
    public int getPIN(@NotNull String param, @NotNull PinpadResultCallback result) {
        return execCMDBlocante(param, "GPN", result);
    }

    @NotNull
    @Override
    public PinpadResult getTimeStamp(@NotNull String cmd) {
        return execCMDBlocante(cmd, "GTS");
    }

    @Override
    public int goOnChip(@NotNull String param, @NotNull PinpadResultCallback result) {
        // The empty tags and tagsOpt become "000" in execCMDBlocante before framing.
        return goOnChip(param, "", "", result);
    }

    @Override
    public int goOnChip(@NotNull String input, @NotNull String tags, @NotNull String tagsOpt,
                        @NotNull PinpadResultCallback result) {
        return execCMDBlocante(input, tags, tagsOpt, "GOC", result);
    }

    @Override
    public int open(@NotNull String cmd) {
        // The argument is ignored; it runs the same OPN command as open().
        return open();
    }

    @Override
    public int removeCard(@NotNull String cmd, @NotNull PinpadResultCallback result) {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("removeCard");
        }
        // Pads on the right to 32 characters; longer input is left as is. Example: "ABC" becomes
        // "ABC" plus 29 spaces, framed as "RMC032ABC...".
        if (cmd.length() < 32) {
            cmd = String.format("%1$-32s", cmd);
        }
        int res = execCMDBlocante(cmd, "RMC", result);
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("removeCard {}", res);
        }
        return res;
    }

    @Override
    public int resumeGetCard() {
        // Sends a bare "GCR" with no payload; without an earlier getCard there is no callback and
        // PP_INVCALL is returned.
        if (mResult != null) {
            return execCMDBlocante("", "GCR", mResult);
        } else {
            return ResultCode.PP_INVCALL;
        }

    }

    @Override
    public int tableLoadEnd() {
        // This overload always adds a length field, so the empty argument is sent as "TLE000".
        PinpadResult result = execCMDBlocante("", "TLE");
        return result.getResultCode();
    }

    @Override
    public int tableLoadInit(@NotNull String param) {
        PinpadResult result = execCMDBlocante(param, "TLI");
        return result.getResultCode();
    }

    @Override
    public int tableLoadRec(@NotNull String param) {
        PinpadResult result = execCMDBlocante(param, "TLR");
        return result.getResultCode();
    }

    /**
     * Three-part frame for the callback path; a null or empty extra is replaced by "000" before
     * framing.
     */
    private int execCMDBlocante(String cmd, String exOption, String exOption2, String comand,
                                PinpadResultCallback callback) {
        String comandoenviar = "";

        if (exOption2 == null || exOption2.equals("") || exOption2.isEmpty()) {
            exOption2 = "000";
        }
        if (exOption == null || exOption.equals("") || exOption.isEmpty()) {
            exOption = "000";
        }

        if (!cmd.equals("")) {
            // Each part gets its own three-digit length, and an empty extra becomes "000". For
            // example, input "AB" with empty tags and tagsOpt gives "GOC002AB003000003000". An empty
            // cmd sends the bare command name and drops both extras.
            comandoenviar =  comand + String.format(Locale.US, "%03d", cmd.length())
                    + cmd + String.format(Locale.US, "%03d", exOption.length())
                    + exOption + String.format(Locale.US, "%03d", exOption2.length())
                    + exOption2;
        } else {
            comandoenviar = comand;
        }

        byte[] input = Utils.montaInput(comandoenviar);

        // comand, not the full frame, is the name attached to every PinpadResult.
        return exec(comand, input, callback);
    }

    @NotNull
    private PinpadResult execCMDBlocante(String cmd, String exOption, String comand) {

        String comandoenviar = "";

        if (exOption == null || exOption.equals("") || exOption.isEmpty()) {
            comandoenviar = comand + String.format(Locale.US, "%03d", cmd.length()) + cmd;
        } else {
            comandoenviar =  comand + String.format(Locale.US, "%03d", cmd.length()) + cmd
                    + String.format(Locale.US, "%03d", exOption.length())
                    + exOption;
        }

        byte[] input = Utils.montaInput(comandoenviar);

        return exec(comand, input);

    }

    /**
     * An empty cmd sends the bare command name, with no "000" length field.
     */
    private int execCMDBlocante(String cmd, String comand, PinpadResultCallback callback) {

        String comandoenviar = "";

        if (!cmd.equals("")) {
            comandoenviar = comand + String.format(Locale.US, "%03d", cmd.length()) + cmd;
        } else {
            comandoenviar = comand;
        }

        byte[] input = Utils.montaInput(comandoenviar);

        return exec(comand, input, callback);

    }

    @NotNull
    private PinpadResult execCMDBlocante(String cmd, String comand) {

        // Always adds a length field, even for an empty cmd, so an empty argument gives for
        // example "GIN000".
        byte[] input = Utils.montaInput(comand + String.format(Locale.US, "%03d", cmd.length()) + cmd);

        return exec(comand, input);

    }

    @Override
    public int open() {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("open");
        }

        String cmd = "OPN";
        byte[] input = Utils.montaInput(cmd);

        TaskSendReceiveCallback taskcallback = new TaskSendReceiveCallback(input);
        if (!mTask.send(taskcallback)) {
            return ResultCode.PP_INVCALL;
        }

        TaskSendReceiveCallback.Response response;
        do {
            response = taskcallback.getResponse();
            if (response.getNotification() != null) {
                getCallbacks().onEvent(0, response.getNotification());
            }
        } while (response.getResponse() == null);
        return response.getStatus();
    }

}
