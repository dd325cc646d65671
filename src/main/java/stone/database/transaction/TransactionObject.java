/*
 * Carries one transaction through the SDK in plain fields. Each getter and setter returns or
 * stores its field unchanged and checks nothing, so object fields stay null, and primitives 0 or
 * false, until a flow sets them. Providers fill it in stages: runInternalsValidations copies in
 * the merchant fields, while capture and cancellation change its status. Most fields have a column
 * in transaction_base, with enums held as integers. ReceiptBuilder later parses amount, balance,
 * date and time from it, so those must hold parsable text by then.
 */
package stone.database.transaction;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.calnolio.payment.domain.datamodel.TransAppSelectedInfo;
import stone.application.enums.CardBrandEnum;
import stone.application.enums.EntryMode;
import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.application.xml.enums.InstalmentTypeEnum;
import stone.user.UserModel;

/**
 * One card or instant payment transaction as the SDK stores, sends and prints it. Amount is in cents
 * as a digit string; date and time are the sale's, as the formats of GlobalInformations give them.
 */
public class TransactionObject {
    private int idFromBase;
    /**
     * Its readers parse it differently. runInternalsValidations uses toLongOrNull and rejects
     * null, non-numeric, zero or negative text. ReceiptBuilder calls toInt, so a value such as
     * "3000000000" passes validation yet throws when a receipt is built.
     */
    private String amount;
    private String requestId;
    /**
     * Stored in the email_client column, not one named after the field.
     */
    private String emailSent;
    private String timeToPassTransaction;
    /**
     * This key and acquirerTransactionKey are stored in the itk and atk columns, and toString
     * prints both.
     */
    private String initiatorTransactionKey;
    private String acquirerTransactionKey;
    /**
     * Stored in holder_number; toString leaves it and cardHolderName out.
     */
    private String cardHolderNumber;
    private String cardHolderName;
    /**
     * Expiry date, sequence number and CVV have no column in transaction_base, and toString leaves
     * all three out.
     */
    private String cardExpireDate;
    private String cardSequenceNumber;
    private String cvv;
    /**
     * Stored in action_code; commandActionCode below has no column.
     */
    private String actionCode;
    private String commandActionCode;
    /**
     * ReceiptBuilder parses this together with time through dateStringToDate, so the two must be
     * set as a pair before a receipt is built.
     */
    private String date;
    private String time;
    private String aid;
    private String arcq;
    private String appLabel;
    /**
     * Used as the receipt's device id unless getSelveTixDevice().isSelveTix is true, in which case
     * that device's serial number is used; a null value prints as an empty string.
     */
    private String pinpadUsed;
    private String authorizationCode;
    /**
     * The XML TransactionDetailsData has a text field of the same name under ICCRltdData.
     */
    private String iccRelatedData;
    private String transactionReference;
    /**
     * runInternalsValidations overwrites this from UserModel.saleAffiliationKey, and shortName
     * from merchantName, so a value set earlier does not survive validation; stored in sale_key.
     */
    private String saleAffiliationKey;
    private String shortName;
    /**
     * Handed unchanged to PaymentReceiptBuilder for approved receipts.
     */
    private String cne;
    private String cvm;
    /**
     * Text, like amount; ReceiptBuilder turns a null or non-numeric value into 0, e.g. "12a"
     * prints as 0.
     */
    private String balance;
    private String serviceCode;
    private String subMerchantCategoryCode;
    private String subMerchantAddress;
    private String subMerchantCity;
    private String subMerchantPostalAddress;
    private String subMerchantRegisteredIdentifier;
    private String subMerchantTaxIdentificationNumber;
    /**
     * Boxed so it can be null as well as true or false; isCapture returns it as is, and the
     * capture column holds it as an INTEGER.
     */
    private Boolean capture;
    /**
     * Primitive, so false until set; transaction_base has no column for it.
     */
    private boolean fallbackTransaction;
    /**
     * Stored as the signature BLOB; qrCode below has no column.
     */
    private Bitmap signature;
    private Bitmap qrCode;
    /**
     * This and the other enum fields below go into integer columns as ordinals, so reordering a
     * constant changes what existing rows mean.
     */
    private EntryMode entryMode;
    private CardBrandEnum cardBrand;
    /**
     * cardBrandName and cardBrandId have no column of their own; only cardBrand is stored.
     */
    private String cardBrandName;
    private int cardBrandId;
    private InstalmentTypeEnum instalmentType;
    /**
     * ReceiptBuilder divides the amount by its count using integer division, e.g. 1000 cents over
     * 3 instalments prints 333, and needs it set for approved receipts.
     */
    private InstalmentTransactionEnum instalmentTransaction;
    private TypeOfTransactionEnum typeOfTransaction;
    /**
     * Decides what each flow allows: CancellationProvider acts only on APPROVED and sets CANCELLED
     * when the acquirer approves. captureTransaction sets TECHNICAL_ERROR unless the capture is
     * Approved, and ReceiptBuilder draws only APPROVED or CANCELLED.
     */
    private TransactionStatusEnum transactionStatus;
    /**
     * Set by CancellationProvider when a cancellation is approved; held here as a Date, while the
     * cancellation_date column is TEXT.
     */
    private Date cancellationDate;
    private String externalId;
    private String idEndToEnd;
    /**
     * Set by runInternalsValidations; ReceiptBuilder reads its stoneCode, so it must be set before
     * an approved receipt is built.
     */
    private UserModel userModel;
    private TransAppSelectedInfo transAppSelectedInfo;
    /**
     * Final and created empty, so it is never null and never replaced; only its contents change.
     */
    private final List<String> qualifiers = new ArrayList<>();

    public int getIdFromBase() {
        return idFromBase;
    }

    public void setIdFromBase(int idFromBase) {
        this.idFromBase = idFromBase;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getEmailSent() {
        return emailSent;
    }

    public void setEmailSent(String emailSent) {
        this.emailSent = emailSent;
    }

    public String getTimeToPassTransaction() {
        return timeToPassTransaction;
    }

    public void setTimeToPassTransaction(String timeToPassTransaction) {
        this.timeToPassTransaction = timeToPassTransaction;
    }

    public String getInitiatorTransactionKey() {
        return initiatorTransactionKey;
    }

    public void setInitiatorTransactionKey(String initiatorTransactionKey) {
        this.initiatorTransactionKey = initiatorTransactionKey;
    }

    public String getAcquirerTransactionKey() {
        return acquirerTransactionKey;
    }

    public void setAcquirerTransactionKey(String acquirerTransactionKey) {
        this.acquirerTransactionKey = acquirerTransactionKey;
    }

    public String getCardHolderNumber() {
        return cardHolderNumber;
    }

    public void setCardHolderNumber(String cardHolderNumber) {
        this.cardHolderNumber = cardHolderNumber;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardExpireDate() {
        return cardExpireDate;
    }

    public void setCardExpireDate(String cardExpireDate) {
        this.cardExpireDate = cardExpireDate;
    }

    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    public void setCardSequenceNumber(String cardSequenceNumber) {
        this.cardSequenceNumber = cardSequenceNumber;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getCommandActionCode() {
        return commandActionCode;
    }

    public void setCommandActionCode(String commandActionCode) {
        this.commandActionCode = commandActionCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getArcq() {
        return arcq;
    }

    public void setArcq(String arcq) {
        this.arcq = arcq;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getPinpadUsed() {
        return pinpadUsed;
    }

    public void setPinpadUsed(String pinpadUsed) {
        this.pinpadUsed = pinpadUsed;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getIccRelatedData() {
        return iccRelatedData;
    }

    public void setIccRelatedData(String iccRelatedData) {
        this.iccRelatedData = iccRelatedData;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public String getSaleAffiliationKey() {
        return saleAffiliationKey;
    }

    public void setSaleAffiliationKey(String saleAffiliationKey) {
        this.saleAffiliationKey = saleAffiliationKey;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCne() {
        return cne;
    }

    public void setCne(String cne) {
        this.cne = cne;
    }

    public String getCvm() {
        return cvm;
    }

    public void setCvm(String cvm) {
        this.cvm = cvm;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getSubMerchantCategoryCode() {
        return subMerchantCategoryCode;
    }

    public void setSubMerchantCategoryCode(String subMerchantCategoryCode) {
        this.subMerchantCategoryCode = subMerchantCategoryCode;
    }

    public String getSubMerchantAddress() {
        return subMerchantAddress;
    }

    public void setSubMerchantAddress(String subMerchantAddress) {
        this.subMerchantAddress = subMerchantAddress;
    }

    public String getSubMerchantCity() {
        return subMerchantCity;
    }

    public void setSubMerchantCity(String subMerchantCity) {
        this.subMerchantCity = subMerchantCity;
    }

    public String getSubMerchantPostalAddress() {
        return subMerchantPostalAddress;
    }

    public void setSubMerchantPostalAddress(String subMerchantPostalAddress) {
        this.subMerchantPostalAddress = subMerchantPostalAddress;
    }

    public String getSubMerchantRegisteredIdentifier() {
        return subMerchantRegisteredIdentifier;
    }

    public void setSubMerchantRegisteredIdentifier(String subMerchantRegisteredIdentifier) {
        this.subMerchantRegisteredIdentifier = subMerchantRegisteredIdentifier;
    }

    public String getSubMerchantTaxIdentificationNumber() {
        return subMerchantTaxIdentificationNumber;
    }

    public void setSubMerchantTaxIdentificationNumber(String subMerchantTaxIdentificationNumber) {
        this.subMerchantTaxIdentificationNumber = subMerchantTaxIdentificationNumber;
    }

    /**
     * Returns null when capture was never set; assigning that to a primitive boolean throws
     * NullPointerException.
     */
    public Boolean isCapture() {
        return capture;
    }

    public void setCapture(Boolean capture) {
        this.capture = capture;
    }

    public boolean isFallbackTransaction() {
        return fallbackTransaction;
    }

    public void setFallbackTransaction(boolean fallbackTransaction) {
        this.fallbackTransaction = fallbackTransaction;
    }

    public Bitmap getSignature() {
        return signature;
    }

    public void setSignature(Bitmap signature) {
        this.signature = signature;
    }

    public Bitmap getQRCode() {
        return qrCode;
    }

    public void setQRCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }

    public EntryMode getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(EntryMode entryMode) {
        this.entryMode = entryMode;
    }

    public CardBrandEnum getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(CardBrandEnum cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getCardBrandName() {
        return cardBrandName;
    }

    public void setCardBrandName(String cardBrandName) {
        this.cardBrandName = cardBrandName;
    }

    public int getCardBrandId() {
        return cardBrandId;
    }

    public void setCardBrandId(int cardBrandId) {
        this.cardBrandId = cardBrandId;
    }

    public InstalmentTypeEnum getInstalmentType() {
        return instalmentType;
    }

    public void setInstalmentType(InstalmentTypeEnum instalmentType) {
        this.instalmentType = instalmentType;
    }

    public InstalmentTransactionEnum getInstalmentTransaction() {
        return instalmentTransaction;
    }

    public void setInstalmentTransaction(InstalmentTransactionEnum instalmentTransaction) {
        this.instalmentTransaction = instalmentTransaction;
    }

    public TypeOfTransactionEnum getTypeOfTransaction() {
        return typeOfTransaction;
    }

    public void setTypeOfTransaction(TypeOfTransactionEnum typeOfTransaction) {
        this.typeOfTransaction = typeOfTransaction;
    }

    public TransactionStatusEnum getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(TransactionStatusEnum transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public Date getCancellationDate() {
        return cancellationDate;
    }

    public void setCancellationDate(Date cancellationDate) {
        this.cancellationDate = cancellationDate;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getIdEndToEnd() {
        return idEndToEnd;
    }

    public void setIdEndToEnd(String idEndToEnd) {
        this.idEndToEnd = idEndToEnd;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public TransAppSelectedInfo getTransAppSelectedInfo() {
        return transAppSelectedInfo;
    }

    public void setTransAppSelectedInfo(TransAppSelectedInfo transAppSelectedInfo) {
        this.transAppSelectedInfo = transAppSelectedInfo;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to or clears it changes this
     * object.
     */
    public List<String> getQualifiers() {
        return qualifiers;
    }

    /**
     * Appends in call order and keeps duplicates, since the list is an ArrayList.
     */
    public void addQualifier(String qualifier) {
        qualifiers.add(qualifier);
    }

    @Override
    public String toString() {
        // Prints only the keys, authorization code, amount, type, instalments, entry mode, brand,
        // status, date and time; card holder number, name, CVV and ICC data are left out.
        return "TransactionObject{" +
                "idFromBase=" + idFromBase +
                ", amount='" + amount + '\'' +
                ", initiatorTransactionKey='" + initiatorTransactionKey + '\'' +
                ", acquirerTransactionKey='" + acquirerTransactionKey + '\'' +
                ", authorizationCode='" + authorizationCode + '\'' +
                ", typeOfTransaction=" + typeOfTransaction +
                ", instalmentTransaction=" + instalmentTransaction +
                ", entryMode=" + entryMode +
                ", cardBrand=" + cardBrand +
                ", transactionStatus=" + transactionStatus +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
