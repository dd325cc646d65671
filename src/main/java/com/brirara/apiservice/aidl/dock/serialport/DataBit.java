package com.brirara.apiservice.aidl.dock.serialport;

/**
 * data-bit
 *
 */
public interface DataBit {
}
