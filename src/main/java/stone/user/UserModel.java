/*
 * Carries a merchant's identity, credentials, address and device phone, filled through setters and
 * read through getters. The constructor gives every instance a non-null empty Address and
 * UserPhone, a zero userCode and a fixed table version. The currency code is copied from
 * CURRENCY_CODE_DEFAULT when the object is built. Equality covers only part of the fields, and
 * toString hides the password text.
 */
package stone.user;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

import stone.user.device.UserPhone;

/**
 * Information related to merchant and user.
 */
public class UserModel {

	/**
	 * Default value to currency code.
	 * That value means: R$
	 */
	public static String CURRENCY_CODE_DEFAULT = "986";

	/**
	 * Gson reads and writes this field under the JSON name merchantSak instead of the field name,
	 * while the other fields keep their own names.
	 */
	@SerializedName("merchantSak")
	private String saleAffiliationKey;
	/**
	 * The initializer reads the public, non-final default at construction time, so reassigning
	 * CURRENCY_CODE_DEFAULT affects only models created afterwards.
	 */
	private String currencyCode = CURRENCY_CODE_DEFAULT;
	private String merchantName;
	private String affiliationKey;
	private String stoneCode;
	private String merchantPassword;
	private UserPhone merchantUserPhone;
	private String merchantDocumentNumber;
	private Address merchantAddress;
	private String tableVersion;
	/**
	 * Package-private and set to 0 by the constructor. It has no accessor here, and equals and
	 * toString leave it out.
	 */
	int userCode;

	/**
	 * Replacing the null defaults with empty objects means getMerchantAddress and getUserPhone
	 * return non-null until a setter stores null.
	 */
	public UserModel() {
		this.userCode = 0;
		this.merchantAddress = new Address();
		this.merchantUserPhone = new UserPhone();
		this.tableVersion = "1414";

	}

	/**
	 * Compares address, name, sale affiliation key, password, document number, stone code,
	 * currency code and table version. Affiliation key, phone and userCode are ignored. Fields are
	 * compared null-safely.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof UserModel))
			return false;

		UserModel obj = (UserModel) o;

		// The address goes through Address.equals, so two models whose addresses were built but
		// never filled are equal on that field.
		return Objects.equals(merchantAddress, obj.merchantAddress) && Objects.equals(merchantName, obj.merchantName)
				&& Objects.equals(saleAffiliationKey, obj.saleAffiliationKey) && Objects.equals(merchantPassword, obj.merchantPassword)
				&& Objects.equals(merchantDocumentNumber, obj.merchantDocumentNumber) && Objects.equals(stoneCode, obj.stoneCode)
				&& Objects.equals(currencyCode, obj.currencyCode) && Objects.equals(tableVersion, obj.tableVersion);
	}

	public String getAffiliationKey() {
		return affiliationKey;
	}

	public String getCurrencyCode() {
		return currencyCode;
		
	}

	public Address getMerchantAddress() {
		return merchantAddress;
		
	}

	public String getMerchantDocumentNumber() {
		return merchantDocumentNumber;
		
	}

	public String getMerchantName() {
		return merchantName;
		
	}

	public String getMerchantPassword() {
		return merchantPassword;
		
	}

	public String getSaleAffiliationKey() {
		return saleAffiliationKey;
	}

	public String getStoneCode() {
		return stoneCode;
	}

	public String getTableVersion() {
		return tableVersion;
	}

	/**
	 * Returns the object stored by setMerchantUserPhone; the getter and setter use different names
	 * for the same field.
	 */
	public UserPhone getUserPhone() {
		return merchantUserPhone;
	}

	public void setAffiliationKey(String stoneAffiliationKey) {
		this.affiliationKey = stoneAffiliationKey;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setMerchantAddress(Address merchantAddress) {
		this.merchantAddress = merchantAddress;
	}

	public void setMerchantDocumentNumber(String merchantDocumentNumber) {
		this.merchantDocumentNumber = merchantDocumentNumber;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMerchantPassword(String merchantPassword) {
		this.merchantPassword = merchantPassword;
	}

	public void setMerchantUserPhone(UserPhone merchantUserPhone) {
		this.merchantUserPhone = merchantUserPhone;
	}

	public void setSaleAffiliationKey(String saleAffiliationKey) {
		this.saleAffiliationKey = saleAffiliationKey;
	}

	public void setStoneCode(String stoneCode) {
		this.stoneCode = stoneCode;
	}

	public void setTableVersion(String tableVersion) {
		this.tableVersion = tableVersion;
	}

	@NotNull
	@Override
	public String toString() {
		// Only the presence of a password shows: null prints as null, and any other value, even an
		// empty one, prints as '***'. Phone and address print through their own toString.
		return "UserModel{" +
				", merchantUserPhone=" + merchantUserPhone +
				", merchantName='" + merchantName + '\'' +
				", saleAffiliationKey='" + saleAffiliationKey + '\'' +
				", merchantPassword=" + (merchantPassword == null ? "null" : "'***'") +
				", merchantDocumentNumber='" + merchantDocumentNumber + '\'' +
				", stoneCode='" + stoneCode + '\'' +
				", merchantAddress=" + merchantAddress +
				", tableVersion='" + tableVersion + '\'' +
				", currencyCode='" + currencyCode + '\'' +
				'}';
	}
}
