/*
 * Declares an empty interface with no members and no supertype.
 */
package com.brirara.apiservice.aidl.system.telephony;

public interface NetworkType {
}
