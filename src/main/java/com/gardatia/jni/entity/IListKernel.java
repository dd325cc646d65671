/*
 * Empty generic interface; T constrains nothing since it declares no members.
 */
package com.gardatia.jni.entity;

public interface IListKernel<T> {
}
