package com.brirara.apiservice.aidl.emv;

/**
 * cert-type
 *
 */
public interface CertType {

}
