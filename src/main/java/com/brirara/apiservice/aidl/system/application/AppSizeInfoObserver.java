package com.brirara.apiservice.aidl.system.application;

import android.os.IInterface;

/**
 * 程序包统计数据观察者
 */

public interface AppSizeInfoObserver extends IInterface {
}
