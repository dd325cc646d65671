package com.brirara.apiservice.aidl.system.application;

import android.os.IInterface;

/**
 * 程序包清除数据观察者
 */
public interface AppDataObserver extends IInterface {
}
