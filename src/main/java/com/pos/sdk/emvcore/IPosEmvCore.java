/*
 * Declares a Binder interface type that adds no methods to IInterface.
 */
package com.pos.sdk.emvcore;

import android.os.IInterface;

public interface IPosEmvCore extends IInterface {
}
