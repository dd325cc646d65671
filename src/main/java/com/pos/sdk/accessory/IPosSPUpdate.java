/*
 * Declares a Binder interface type that adds no methods of its own.
 */
package com.pos.sdk.accessory;

import android.os.IInterface;

public interface IPosSPUpdate extends IInterface {
}
