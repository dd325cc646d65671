/*
 * Empty interface; implementers need to provide no logging methods.
 */
package com.gardatia.tool.tlv;

public interface IBerTlvLogger {
}
