/*
 * Declares a binder interface type that adds no methods beyond IInterface.
 */
package com.brirara.apiservice.aidl.scanner;

import android.os.IInterface;

public interface UScanner extends IInterface {
}
