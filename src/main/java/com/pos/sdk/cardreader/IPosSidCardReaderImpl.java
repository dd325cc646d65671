/*
 * Declares a Binder interface type with no methods of its own.
 */
package com.pos.sdk.cardreader;

import android.os.IInterface;

public interface IPosSidCardReaderImpl extends IInterface {
}
