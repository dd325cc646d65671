package com.brirara.apiservice.aidl.mifare;

/**
 * 定义初始化参数使用的基本类结构体
 * Basic class structure used to define initialization parameters
 *
 */
public interface DesFireInitData {
}
