/*
 * An interface with an empty body: no constants, no methods.
 */
package com.brirara.apiservice.aidl.emv;

public interface MessageID {
}
