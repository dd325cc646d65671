/*
 * Declares a Binder interface type that adds no methods here.
 */
package com.pos.sdk.cardreader;

import android.os.IInterface;

public interface IPosViccCardReaderImpl extends IInterface {
}
