/*
 * Declares an empty interface with no constants or methods at all.
 */
package com.brirara.apiservice.aidl.serialport;

public interface BaudRate {
}
