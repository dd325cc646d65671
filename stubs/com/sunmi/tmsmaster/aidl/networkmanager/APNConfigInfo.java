// Stand-in for the device vendor's APN description
// (com.sunmi.tmsmaster.aidl.networkmanager.APNConfigInfo), kept by the INetworkManager stand-in.
package com.sunmi.tmsmaster.aidl.networkmanager;

/**
 * Not Parcelable, unlike the vendor class that is passed over AIDL.
 */
public class APNConfigInfo {
    private String apn;
    private String name;
    private String user;
    private String password;

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
