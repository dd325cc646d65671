package com.brirara.apiservice.aidl.digled;

/**
 * Light name
 *
 * @see LightStatus
 */
public interface LightName {
}
