/*
 * Empty marker interface with no methods or constants to implement.
 */
package com.gardatia.jni;

public interface ICertificationHandle {
}
