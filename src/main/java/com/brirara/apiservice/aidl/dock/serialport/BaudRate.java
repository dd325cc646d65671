/*
 * Declares an interface that has no constants, no methods and no supertype.
 */
package com.brirara.apiservice.aidl.dock.serialport;

public interface BaudRate {
}
