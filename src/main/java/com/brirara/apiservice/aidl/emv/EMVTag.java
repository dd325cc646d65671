package com.brirara.apiservice.aidl.emv;

/**
 * emv-tag
 *
 */
public interface EMVTag {

}
