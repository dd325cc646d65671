package com.brirara.apiservice.aidl.dock.ethernet;

/**
 * The device's Ethernet information, as GetEthernetInfoListener delivers it.
 */
public class EthernetInfo {
}
