package com.brirara.apiservice.aidl.dock.serialport;

/**
 * Parity
 *
 */
public interface Parity {
}
