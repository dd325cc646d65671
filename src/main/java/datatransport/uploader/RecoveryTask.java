/*
 * Runnable that scheduleRecovery hands to the executor; running it calls enqueueRecovery, so the
 * guarded recovery work happens on the executor's thread.
 */
package datatransport.uploader;

public final class RecoveryTask implements Runnable {
  public final RecoveryScheduler recoveryScheduler;

  public RecoveryTask(RecoveryScheduler recoveryScheduler) {
    this.recoveryScheduler = recoveryScheduler;
  }

  public static Runnable create(RecoveryScheduler recoveryScheduler) {
    return new RecoveryTask(recoveryScheduler);
  }

  @Override
  public void run() {
    RecoveryScheduler.enqueueRecovery(recoveryScheduler);
  }
}
