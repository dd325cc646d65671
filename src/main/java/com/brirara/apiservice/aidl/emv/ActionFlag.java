package com.brirara.apiservice.aidl.emv;

/**
 * action-flag
 *
 */
public interface ActionFlag {
}
