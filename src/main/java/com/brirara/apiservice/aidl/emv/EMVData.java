package com.brirara.apiservice.aidl.emv;

/**
 * emv-data
 *
 */
public interface EMVData {
}
