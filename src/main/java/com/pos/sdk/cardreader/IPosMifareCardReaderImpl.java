/*
 * Declares a Binder interface type that adds no methods of its own.
 */
package com.pos.sdk.cardreader;

import android.os.IInterface;

public interface IPosMifareCardReaderImpl extends IInterface {
}
