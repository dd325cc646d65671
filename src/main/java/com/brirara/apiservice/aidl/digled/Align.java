package com.brirara.apiservice.aidl.digled;

/**
 * Light alignment
 */
public interface Align {
}
