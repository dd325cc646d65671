package com.brirara.apiservice.aidl.dock.ethernet;

/**
 * The device's Ethernet informations
 *
 */
public interface EthernetConfigParam {
}
