/*
 * Declares an interface with no methods, so it adds no behavior to an implementing type.
 */
package com.alnolix.lar.bc.common;

public interface Abortable {
}
