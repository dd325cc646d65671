package com.brirara.apiservice.aidl.device;

/**
 * Declares no members; implementing it adds no methods or constants.
 */
public interface Mode {
}
