package com.brirara.apiservice.aidl.systemstatistics;

/**
 * Declares no constants or methods of its own.
 */
public interface TagNo {
}
