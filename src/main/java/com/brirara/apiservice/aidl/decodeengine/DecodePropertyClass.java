/*
 * Declares an empty public interface with no constants or methods.
 */
package com.brirara.apiservice.aidl.decodeengine;

public interface DecodePropertyClass {
	
}
