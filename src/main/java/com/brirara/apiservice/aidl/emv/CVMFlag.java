package com.brirara.apiservice.aidl.emv;

/**
 * cvm-flag
 *
 */
public interface CVMFlag {

}
