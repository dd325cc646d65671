/*
 * Declares an empty public interface with no constants or methods.
 */
package com.brirara.apiservice.aidl.constants;

public interface LogLevel {
}
