/*
 * Empty interface; it declares no cache operations or other members.
 */
package com.gardatia.tool;

public interface Cache {
}
