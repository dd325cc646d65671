package com.brirara.apiservice.aidl.dock;

/**
 * Port name
 *
 * Since some of docking station supplies more than one port,
 * those ports need to be distinguished.
 */
public interface PortName {

}
