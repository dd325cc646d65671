/*
 * Declares a Binder interface type that adds no methods of its own.
 */
package com.pos.sdk.card;

import android.os.IInterface;

public interface IPosCard extends IInterface {

}
