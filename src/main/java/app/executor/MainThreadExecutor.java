/*
 * Runs each submitted Runnable on the given Looper's thread by posting it to a handler bound to
 * that looper, so execute returns before the task runs.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.concurrent.Executor;

import transport.ipc.LooperHandler;

@KeepForSdk
public class MainThreadExecutor implements Executor {
    public final Handler handler;

    @KeepForSdk
    public MainThreadExecutor(@NonNull Looper looper) {
        this.handler = new LooperHandler(looper);
    }

    @Override
    public final void execute(@NonNull Runnable runnable) {
        this.handler.post(runnable);
    }
}
