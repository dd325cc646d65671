/*
 * Declares a Binder interface type with no methods declared here.
 */
package com.pos.sdk.cardreader;

import android.os.IInterface;

public interface IPosMemoryCardReaderImpl extends IInterface {
}
