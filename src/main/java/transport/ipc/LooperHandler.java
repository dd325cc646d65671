package transport.ipc;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler bound to the given looper; posted tasks run on that looper's thread.
 */
public class LooperHandler extends Handler {
  public LooperHandler(Looper looper) {
    super(looper);
  }
}
