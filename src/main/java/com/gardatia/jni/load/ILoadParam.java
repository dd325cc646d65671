/*
 * Empty interface with no declared methods, fields or constants.
 */
package com.gardatia.jni.load;

public interface ILoadParam {
}
