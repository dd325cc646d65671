/*
 * Declares an empty interface with no members and no supertype.
 */
package com.brirara.apiservice.aidl.system.usb;

public interface UsbMode {
}
