package com.brirara.apiservice.aidl.dock;

/**
 * Dock name
 *
 */
public interface DockName {

}
