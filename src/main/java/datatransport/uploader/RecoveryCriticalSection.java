/*
 * Critical section that a SynchronizationGuard runs during recovery; execute calls
 * scheduleAllPending on the held scheduler and returns its result, which is always null.
 */
package datatransport.uploader;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class RecoveryCriticalSection implements SynchronizationGuard.CriticalSection {
  public final RecoveryScheduler recoveryScheduler;

  public RecoveryCriticalSection(RecoveryScheduler recoveryScheduler) {
    this.recoveryScheduler = recoveryScheduler;
  }

  public static SynchronizationGuard.CriticalSection create(RecoveryScheduler recoveryScheduler) {
    return new RecoveryCriticalSection(recoveryScheduler);
  }

  @Override
  public Object execute() {
    return RecoveryScheduler.scheduleAllPending(recoveryScheduler);
  }
}
