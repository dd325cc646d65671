/*
 * Declares a Binder interface type that defines no methods itself.
 */
package com.pos.sdk.cardreader;

import android.os.IInterface;

public interface IPosPsamCardReaderImpl extends IInterface {
}
