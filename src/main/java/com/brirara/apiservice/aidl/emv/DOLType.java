package com.brirara.apiservice.aidl.emv;

/**
 * dol-type
 *
 */
public interface DOLType {
}
