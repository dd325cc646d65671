package com.brirara.apiservice.aidl.system.application;

/**
 * 使用期间
 */
public interface IntervalType {

}
