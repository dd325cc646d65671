/*
 * Describes one access point name configuration and moves it through an Android Parcel. Four
 * nested enums map the authentication, IP protocol, radio technology and identity type settings to
 * the int or string codes written on the wire, and each fromValue turns a code back into a
 * constant, with a fallback for unknown input. writeToParcel writes 23 values in a fixed order;
 * CREATOR builds a defaulted instance and fills it through readFrom and readAllFields in that same
 * order.
 */
package com.brirara.apiservice.aidl.system.telephony;

import android.os.Parcel;
import android.os.Parcelable;

public class APNInfo implements Parcelable {

    /**
     * 安全协议
     */
    public enum AuthProtocol {
        /**
         * 无安全协议
         */
        NONE(0x000),
        PAP(0x001),
        CHAP(0x002),
        PAP_CHAP(0x003),
        UNKNOWN(-1);

        /**
         * Int code written to the Parcel for this constant and matched again by fromValue.
         */
        int value;

        AuthProtocol(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes 0 to 3 map to their constants; any other int, including UNKNOWN's own -1, returns
         * UNKNOWN, so for example 5 becomes UNKNOWN and never throws.
         */
        public static AuthProtocol fromValue(int value) {
            switch (value) {
                case 0x000:
                    return NONE;
                case 0x001:
                    return PAP;
                case 0x002:
                    return CHAP;
                case 0x003:
                    return PAP_CHAP;
                default:
                    return UNKNOWN;
            }
        }
    }

    /**
     * IP 协议版本
     */
    public enum IpVersion {
        IPV4("IP"),
        IPV6("IPV6"),
        IPV4_IPV6("IPV4V6");

        /**
         * String code written to the Parcel for this constant and matched again by fromValue.
         */
        private String value;

        IpVersion(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Compares against each constant's code, so "IPV6" gives IPV6; a null or unrecognised
         * string falls back to IPV4 instead of throwing.
         */
        public static IpVersion fromValue(String value) {
            if (IPV4.getValue().equals(value)) {
                return IPV4;
            } else if (IPV6.getValue().equals(value)) {
                return IPV6;
            } else if (IPV4_IPV6.getValue().equals(value)) {
                return IPV4_IPV6;
            } else {
                return IPV4;
            }
        }
    }

    /**
     * 技术类型
     *
     * @see com.brirara.apiservice.aidl.system.telephony.NetworkType
     */
    public enum ApnTechnology {
        LTE(14),
        E_HRPD(13),
        UNSPECIFIED(0);

        int value;

        ApnTechnology(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The default label sits just before case 0 and falls into its return, so every value
         * except 13 and 14 yields UNSPECIFIED, for example 20 becomes UNSPECIFIED.
         */
        public static ApnTechnology fromValue(int value) {
            switch (value) {
                default:
                case 0:
                    return UNSPECIFIED;
                case 13:
                    return E_HRPD;
                case 14:
                    return LTE;
            }
        }
    }

    public enum ApnIdentityType {
        NONE(""),
        SPN("spn"),
        IMSI("imsi"),
        GID("gid");

        private String value;

        ApnIdentityType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches the lowercase codes exactly, so "imsi" gives IMSI while "IMSI" or null fall
         * through to NONE.
         */
        public static ApnIdentityType fromValue(String value) {
            if (NONE.getValue().equals(value)) {
                return NONE;
            } else if (SPN.getValue().equals(value)) {
                return SPN;
            } else if (IMSI.getValue().equals(value)) {
                return IMSI;
            } else if (GID.getValue().equals(value)) {
                return GID;
            }
            return NONE;
         }
    }

    /**
     * Gives every enum field the same default that writeToParcel substitutes for null, so a fresh
     * instance writes the same bytes as one whose enums were never set; the string fields stay
     * null.
     */
    public APNInfo() {
        authType = AuthProtocol.NONE;
        // Chained assignment sets both the home and roaming protocol to IPV4.
        protocol = roamingProtocol = IpVersion.IPV4;
        technology = ApnTechnology.UNSPECIFIED;
        identityType = ApnIdentityType.NONE;
    }
    public String name;			// The name of the APN      名称
    public String apn;
    public String proxy;		// 代理
    public String port;		    // 端口
    public String mmsc;
    public String mmsProxy;		// MMS proxy
    public String mmsPort;		// MMS port
    public String user;		    // 用户名
    public String password;		// 密码
    public String server;
    public String mcc;
    public String mnc;
    public String numeric;		// aka MCC+MNC
    public AuthProtocol authType;	    // 鉴权方式
    public String type;             // 类型
    public IpVersion protocol;      // APN协议
	public IpVersion roamingProtocol;   // APN漫游协议
    public boolean enabled;		        // 是否激活
	public ApnTechnology technology;	// 无线类型
    public ApnIdentityType identityType;    // 运营商类型
    public String carrier;              // 运营商名称
    public String mvnoType;             // MVNO类型
    public String mvnoValue;            // MVNO数据

    /**
     * Delegates to readAllFields, so CREATOR and any caller refilling an existing instance share
     * one read order.
     */
    public static void readFrom(APNInfo
                                            apnInfo, Parcel input) {
        readAllFields(apnInfo, input);
    }

    /**
     * Reads must mirror writeToParcel one for one: authType, enabled and technology come as ints
     * and every other value as a string; one read out of place shifts every later field.
     */
    public static void readAllFields(APNInfo apnInfo, Parcel input) {
        apnInfo.name = input.readString();
        apnInfo.apn = input.readString();
        apnInfo.proxy = input.readString();
        apnInfo.port = input.readString();
        apnInfo.mmsc = input.readString();
        apnInfo.mmsProxy = input.readString();
        apnInfo.mmsPort = input.readString();
        apnInfo.user = input.readString();
        apnInfo.password = input.readString();
        apnInfo.server = input.readString();
        apnInfo.mcc = input.readString();
        apnInfo.mnc = input.readString();
        apnInfo.numeric = input.readString();
        // Goes through fromValue, so an unknown code yields UNKNOWN rather than failing the whole
        // read.
        apnInfo.authType = AuthProtocol.fromValue(input.readInt());
        apnInfo.type = input.readString();
        apnInfo.protocol = IpVersion.fromValue(input.readString());
        apnInfo.roamingProtocol = IpVersion.fromValue(input.readString());
        // Only 1 gives true; 0 and every other int give false.
        apnInfo.enabled = input.readInt() == 1;
        apnInfo.technology = ApnTechnology.fromValue(input.readInt());
        apnInfo.identityType = ApnIdentityType.fromValue(input.readString());
        apnInfo.carrier = input.readString();
        apnInfo.mvnoType = input.readString();
        apnInfo.mvnoValue = input.readString();
    }

    public static final Creator<APNInfo> CREATOR = new Creator<APNInfo>() {
        @Override
        public APNInfo createFromParcel(Parcel source) {
            APNInfo apnInfo = new APNInfo();
            readFrom(apnInfo, source);
            return apnInfo;
        }

        @Override
        public APNInfo[] newArray(int size) {
            return new APNInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(apn);
        dest.writeString(proxy);
        dest.writeString(port);
        dest.writeString(mmsc);
        dest.writeString(mmsProxy);
        dest.writeString(mmsPort);
        dest.writeString(user);
        dest.writeString(password);
        dest.writeString(server);
        dest.writeString(mcc);
        dest.writeString(mnc);
        dest.writeString(numeric);
        // Null enum fields are replaced by the constructor's defaults so getValue is never called
        // on null and each slot is still written, keeping the reader's order aligned.
        AuthProtocol authType = this.authType != null ? this.authType : AuthProtocol.NONE;
        dest.writeInt(authType.getValue());
        dest.writeString(type);
        IpVersion protocol = this.protocol != null ? this.protocol : IpVersion.IPV4;
        dest.writeString(protocol.getValue());
        IpVersion roamingProtocol = this.roamingProtocol != null ? this.roamingProtocol : IpVersion.IPV4;
        dest.writeString(roamingProtocol.getValue());
        // Encoded as 1 or 0 to match the read side's comparison with 1.
        dest.writeInt(this.enabled ? 1 : 0);
        ApnTechnology technology = this.technology != null ? this.technology : ApnTechnology.UNSPECIFIED;
        dest.writeInt(technology.getValue());
        ApnIdentityType identityType = this.identityType != null ? this.identityType : ApnIdentityType.NONE;
        dest.writeString(identityType.getValue());
        dest.writeString(this.carrier);
        dest.writeString(this.mvnoType);
        dest.writeString(this.mvnoValue);
    }
}
