package com.brirara.apiservice.aidl.scanner;

import android.os.IInterface;

/**
 * 扫码回调。
 */
public interface OnScanListener extends IInterface {
    /**
     * 成功回调。
     * @param data 返回数据
     */
    void onSuccess(String data);

    /**
     * 失败回调。
     * @param errCode 错误码
     */
    void onError(int errCode);
}
