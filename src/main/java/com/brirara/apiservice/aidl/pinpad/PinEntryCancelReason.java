/*
 * Empty marker type with no constants or methods declared.
 */
package com.brirara.apiservice.aidl.pinpad;

public interface PinEntryCancelReason {
}
