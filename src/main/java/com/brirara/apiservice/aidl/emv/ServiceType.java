/*
 * Declares no constants or methods; it is an empty interface type.
 */
package com.brirara.apiservice.aidl.emv;

public interface ServiceType {
}
