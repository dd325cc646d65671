/*
 * Holds an Uploader, a TransportContext, an attempt number and a completion callback so that an
 * executor can run the static Uploader.upload on its own thread. The create factory returns the
 * instance typed as Runnable.
 */
package datatransport.uploader;

import com.google.android.datatransport.runtime.TransportContext;

/**
 * Executor task for scheduleUpload; runs one upload attempt, which always ends with the callback.
 */
public final class UploadRunnable implements Runnable {
  public final Uploader uploader;
  public final TransportContext transportContext;
  public final int attempt;
  public final Runnable callback;

  public UploadRunnable(
      Uploader uploader, TransportContext transportContext, int attempt, Runnable callback) {
    this.uploader = uploader;
    this.transportContext = transportContext;
    this.attempt = attempt;
    this.callback = callback;
  }

  public static Runnable create(
      Uploader uploader, TransportContext transportContext, int attempt, Runnable callback) {
    return new UploadRunnable(uploader, transportContext, attempt, callback);
  }

  @Override
  public void run() {
    // The callback is passed on to upload and is not run here, so when it runs is up to upload.
    Uploader.upload(uploader, transportContext, attempt, callback);
  }
}
