package com.brirara.apiservice.aidl.signpanel;

import android.os.IInterface;

/**
 * Signature callback that returns bytes on success and an int code on error.
 */
public interface OnSignListener extends IInterface {
    /**
     * 手写数据回调
     *
     * @param data 返回的签名数据，二进制数组形式
     */
    void onSuccess(byte[] data);

    /**
     * 异常信息
     *
     * @param error 异常码
     */
    void onError(int error);
}
