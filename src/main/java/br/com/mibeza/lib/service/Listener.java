package br.com.mibeza.lib.service;

/**
 * Told when a device service connects or disconnects.
 */
public interface Listener {
    void onConnect();

    void onDisconnect();
}
