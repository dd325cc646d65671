/*
 * Runs a provider's job either on the AsyncTask thread pool or on the caller's own thread, then
 * reports how it ended. Both paths call onPreExecute, doInBackground and onPostExecute in that
 * order. onPreExecute may put up a progress dialog on the activity's UI thread and waits for it
 * before calling onStartCallback. Subclasses can set success and fill errorsList, which
 * onPostExecute reads after closing the dialog. Progress text goes from
 * callPublishProgressSendAction through publishProgress to onProgressUpdate.
 */
package stone.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import stone.application.enums.Action;
import stone.application.enums.ErrorsEnum;
import stone.application.interfaces.StoneCallbackInterface;

/**
 * The base of the SDK's providers: doInBackground does the provider's job and collects its errors;
 * the end of the job is reported to the caller's callback, and the step it is at to the progress
 * dialog.
 */
public abstract class RequestAsyncTaskAbstract extends AsyncTask<Object, Action, Object> {

    protected final Context context;
    protected List<ErrorsEnum> errorsList;
    protected final List<Throwable> throwableList = new ArrayList<>();
    /**
     * Read by callStoneCallBackIfNeeded to pick the success or the error callbacks; while it stays
     * false the job is reported as an error.
     */
    protected boolean success;
    protected StoneCallbackInterface connectionCallback;
    protected Function0<Unit> onStartCallback;
    protected Function0<Unit> onSuccessCallback;
    protected Function1<List<ErrorsEnum>, Unit> onErrorCallback;

    /**
     * Only together with an Activity context does onPreExecute show the dialog.
     */
    private boolean defaultUI = true;
    private boolean workInBackground = true;
    /**
     * Set on the UI thread in onPreExecute and cleared in tryCloseDialog; it is null whenever no
     * dialog is up.
     */
    private ProgressDialog progressDialog;
    /**
     * onProgressUpdate shows this text, not the published Action.
     */
    private String progressMessage;

    public RequestAsyncTaskAbstract(Context context) {
        // Starts with an empty list that can be added to.
        this(context, new ArrayList<>());
    }

    public RequestAsyncTaskAbstract(Context context, List<ErrorsEnum> errorsList) {
        this.context = context;
        this.errorsList = errorsList;
    }

    public Context getContext() {
        return context;
    }

    public List<ErrorsEnum> getListOfErrors() {
        return errorsList;
    }

    public void setConnectionCallback(StoneCallbackInterface connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    /** A progress dialog over the caller's activity while the job runs. */
    public void useDefaultUI(boolean useDefaultUI) {
        this.defaultUI = useDefaultUI;
    }

    /** Off, execute() runs the job on the calling thread and returns when it has ended. */
    public void setWorkInBackground(boolean workInBackground) {
        this.workInBackground = workInBackground;
    }

    /**
     * With workInBackground on, the job runs on the shared thread pool, so several tasks can run
     * at once. With it off, the three steps run in order on this thread and doInBackground gets no
     * parameters.
     */
    public void execute() {
        if (workInBackground) {
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        } else {
            onPreExecute();
            onPostExecute(doInBackground());
        }
    }

    @Override
    protected void onPreExecute() {
        // Only an Activity offers runOnUiThread, so any other context gets no dialog.
        if (defaultUI && context instanceof Activity) {
            // The wait makes sure progressDialog is set before the job can publish progress or
            // close it. On the UI thread, runOnUiThread runs the block at once, so the wait ends
            // straight away.
            final CountDownLatch shown = new CountDownLatch(1);
            ((Activity) context).runOnUiThread(() -> {
                progressDialog = ProgressDialog.show(context, null, "Processando...");
                shown.countDown();
            });
            try {
                shown.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the task then goes on without the dialog being
                // guaranteed.
                Thread.currentThread().interrupt();
            }
        }
        if (onStartCallback != null) {
            onStartCallback.invoke();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        tryCloseDialog();
        callStoneCallBackIfNeeded();
    }

    @Override
    protected void onProgressUpdate(Action... actions) {
        // Without a dialog there is nothing to update, and the Action alone changes nothing on
        // screen.
        if (progressDialog != null && progressMessage != null) {
            progressDialog.setMessage(progressMessage);
        }
    }

    protected void sendAction(Action action) {
        publishProgress(action);
    }

    /**
     * The text is stored before publishing so onProgressUpdate finds it later on the UI thread.
     * Two calls that come before the UI thread runs both show the later text.
     */
    protected void callPublishProgressSendAction(String message, Action action) {
        progressMessage = message;
        sendAction(action);
    }

    protected void tryCloseDialog() {
        // Clearing the field first means a second call finds null and does not dismiss again. The
        // dismiss is posted to the UI thread, and context is an Activity whenever a dialog exists.
        final ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null) {
            ((Activity) context).runOnUiThread(dialog::dismiss);
        }
    }

    /** Tells the caller how the job ended: success, or the errors it collected. */
    public void callStoneCallBackIfNeeded() {
        // Each outcome reaches the lambda first and then the StoneCallbackInterface, skipping
        // either if it is null. The error lambda receives errorsList.
        if (success) {
            if (onSuccessCallback != null) onSuccessCallback.invoke();
            if (connectionCallback != null) connectionCallback.onSuccess();
        } else {
            if (onErrorCallback != null) onErrorCallback.invoke(errorsList);
            if (connectionCallback != null) connectionCallback.onError();
        }
    }
}
