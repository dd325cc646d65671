/*
 * Records the Android version, manufacturer and model of the merchant's device as strings, with a
 * debug string and three-field equality. UserModel holds one of these.
 */
package stone.user.device;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class UserPhone {
	
	private String merchantAndroidVersion;
	private String merchantPhoneFactory;
	private String merchantPhoneModel;
	
	public String getMerchantAndroidVersion() {
		return merchantAndroidVersion;
	}
	
	public String getMerchantPhoneFactory() {
		return merchantPhoneFactory;
	}
	
	public String getMerchantPhoneModel() {
		return merchantPhoneModel;
	}
	
	public void setMerchantAndroidVersion(String merchantAndroidVersion) {
		this.merchantAndroidVersion = merchantAndroidVersion;
	}
	
	public void setMerchantPhoneFactory(String merchantPhoneFactory) {
		this.merchantPhoneFactory = merchantPhoneFactory;
	}
	
	public void setMerchantPhoneModel(String merchantPhoneModel) {
		this.merchantPhoneModel = merchantPhoneModel;
	}
	
	@NotNull
	@Override
	public String toString() {
		return "UserPhone{" +
				"merchantAndroidVersion='" + merchantAndroidVersion + '\'' +
				", merchantPhoneModel='" + merchantPhoneModel + '\'' +
				", merchantPhoneFactory='" + merchantPhoneFactory + '\'' +
				'}';
	}
	
	/**
	 * String.equals is called on this object's three fields, so all of them must be set before
	 * comparing. A null field in the other object only makes the result false, and null or a
	 * non-UserPhone argument gives false at the first check.
	 */
	@Override
	public boolean equals(@Nullable Object o) {
		if(!(o instanceof UserPhone)){
			return false;
		}
		
		UserPhone n = (UserPhone)o;
		return merchantAndroidVersion.equals(n.merchantAndroidVersion) && merchantPhoneModel.equals(n.merchantPhoneModel) && merchantPhoneFactory.equals(n.merchantPhoneFactory);
		
	}
}
