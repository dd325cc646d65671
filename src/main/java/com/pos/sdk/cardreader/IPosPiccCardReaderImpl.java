/*
 * Declares a Binder interface type carrying no methods of its own.
 */
package com.pos.sdk.cardreader;

import android.os.IInterface;

public interface IPosPiccCardReaderImpl extends IInterface {
}
