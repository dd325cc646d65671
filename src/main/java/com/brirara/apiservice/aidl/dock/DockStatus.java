package com.brirara.apiservice.aidl.dock;

/**
 * The status of dock
 *
 */
public interface DockStatus {
}
