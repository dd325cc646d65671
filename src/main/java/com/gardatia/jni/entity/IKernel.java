/*
 * Empty interface; implementers take on no methods or contracts.
 */
package com.gardatia.jni.entity;

public interface IKernel {
}
