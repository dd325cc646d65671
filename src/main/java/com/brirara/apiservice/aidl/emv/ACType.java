package com.brirara.apiservice.aidl.emv;

/**
 * ac-type
 *
 */
public interface ACType {
}
