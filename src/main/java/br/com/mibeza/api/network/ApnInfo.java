/*
 * Carries the settings for one mobile data APN: carrier name, APN name, user, password and an
 * optional proxy. Values are set once through a constructor and then only read through the
 * getters, and Network.configureApn takes an instance as its argument.
 */
package br.com.mibeza.api.network;

import android.net.ProxyInfo;

import org.jetbrains.annotations.NotNull;

public class ApnInfo {
    ProxyInfo mProxy;
    private String mCarrierName;
    private String mPassword;
    private String mUser;
    private String mApn;

    /**
     * With this constructor mProxy keeps its default null; only the five-argument constructor sets
     * it.
     */
    public ApnInfo(@NotNull String carrierName, @NotNull String apn, @NotNull String user, @NotNull String password) {
        this.mCarrierName = carrierName;
        this.mApn = apn;
        this.mUser = user;
        this.mPassword = password;
    }

    @NotNull
    public String getApn() {
        return mApn;
    }

    @NotNull
    public String getCarrierName() {
        return mCarrierName;
    }

    @NotNull
    public String getPassword() {
        return mPassword;
    }

    @NotNull
    public ProxyInfo getProxy() {
        return mProxy;
    }

    @NotNull
    public String getUser() {
        return mUser;
    }

    public ApnInfo(@NotNull String carrierName, @NotNull String apn, @NotNull String user, @NotNull String password, ProxyInfo proxy) {
        this.mCarrierName = carrierName;
        this.mApn = apn;
        this.mUser = user;
        this.mPassword = password;
        this.mProxy = proxy;
    }
}
