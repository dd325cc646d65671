package com.brirara.apiservice.aidl.magreader;

/**
 * 磁道检验状态
 * Magnetic track test status
 */
public interface TrackState {
}
