/*
 * Carries what the flow gathered for one transaction, from amount and entry mode to card data,
 * verification method and installment terms, and is filled only through PaymentInfoBuilder with no
 * check on any value. isIccCard works out chip presence from the stored tracks rather than from
 * cardEntryMode, and toString picks a few non-card fields for printing. Unset strings stay null,
 * installmentsCount stays 0 and installmentsIsWithInterest stays false.
 */
package br.com.calnolio.payment.domain.datamodel;

import br.com.calnolio.payment.domain.enums.AuthMethodEnum;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.utils.Utils;

/**
 * What the payment flow read for a transaction, handed to online processing.
 */
public class PaymentInfo {

    /**
     * Kept as the text the caller passed; nothing here parses or formats it, so its units are
     * whatever the builder was given.
     */
    private String amount;
    private CardInfo.CaptureModeEnum cardEntryMode;
    private TransTypeEnum transactionType;
    private String cardPan;
    private String cardHolderName;
    private String cardExpireDate;
    private String cardSequenceNumber;
    /**
     * Inside this class only isIccCard reads the tracks, and it passes a null track to the parser
     * as an empty string.
     */
    private String cardTrack1Data;
    private String cardTrack2Data;
    private String cardTrack3Data;
    private String iccRelatedData;
    private String cvv;
    private String ksn;
    private String encryptedPin;
    private AuthMethodEnum authMethodEnum;
    private int installmentsCount;
    private String installmentsType;
    private boolean installmentsIsWithInterest;

    public static PaymentInfoBuilder builder() {
        return new PaymentInfoBuilder();
    }

    public String getAmount() {
        return amount;
    }

    public CardInfo.CaptureModeEnum getCardEntryMode() {
        return cardEntryMode;
    }

    public TransTypeEnum getTransactionType() {
        return transactionType;
    }

    public String getCardPan() {
        return cardPan;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCardExpireDate() {
        return cardExpireDate;
    }

    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    public String getCardTrack1Data() {
        return cardTrack1Data;
    }

    public String getCardTrack2Data() {
        return cardTrack2Data;
    }

    public String getCardTrack3Data() {
        return cardTrack3Data;
    }

    public String getIccRelatedData() {
        return iccRelatedData;
    }

    public String getCvv() {
        return cvv;
    }

    public String getKsn() {
        return ksn;
    }

    public String getEncryptedPin() {
        return encryptedPin;
    }

    public AuthMethodEnum getAuthMethodEnum() {
        return authMethodEnum;
    }

    public int getInstallmentsCount() {
        return installmentsCount;
    }

    public String getInstallmentsType() {
        return installmentsType;
    }

    public boolean getInstallmentsIsWithInterest() {
        return installmentsIsWithInterest;
    }

    /**
     * A chip card's service code starts with 2 or 6. Tracks that do not parse count as no chip.
     */
    public boolean isIccCard() {
        // parseAndValidateTracks throws PalException (-4, -40) when neither track 1 nor track 2
        // matches, when the expiry month is outside 01-12, or when the two tracks carry different
        // PANs; each of these lands in the catch below.
        try {
            // Index 3 is the three-digit service code, taken from track 2 when it matches and
            // otherwise from track 1; track 3 is passed, but the parser never reads it.
            String serviceCode = Utils.parseAndValidateTracks(new String[]{
                    cardTrack1Data == null ? "" : cardTrack1Data,
                    cardTrack2Data == null ? "" : cardTrack2Data,
                    cardTrack3Data == null ? "" : cardTrack3Data
            })[3];
            // Example: track 2 "5413330089010434=2512201" parses to service code "201", which
            // starts with 2, so the card counts as chip; "101" would give false.
            return serviceCode.startsWith("2") || serviceCode.startsWith("6");
        } catch (PalException e) {
            // All three tracks null become empty strings, match neither pattern and land here, as
            // does an expiry month of 00 or 13.
            return false;
        }
    }

    /**
     * Prints only amount, entry mode, type, installment count and type, and auth method; the card
     * fields, CVV, KSN and encrypted PIN never appear in the text.
     */
    @Override
    public String toString() {
        return "PaymentInfo(amount=" + amount + ", cardEntryMode=" + cardEntryMode
                + ", transactionType=" + transactionType + ", installmentsCount=" + installmentsCount
                + ", installmentsType=" + installmentsType + ", authMethodEnum=" + authMethodEnum + ")";
    }

    /**
     * Creates one PaymentInfo up front and writes each setter into it; build returns that same
     * object without copying, so setter calls after build still change it and two builds return
     * one instance.
     */
    public static class PaymentInfoBuilder {
        private final PaymentInfo paymentInfo = new PaymentInfo();

        public PaymentInfoBuilder amount(String amount) {
            paymentInfo.amount = amount;
            return this;
        }

        public PaymentInfoBuilder cardEntryMode(CardInfo.CaptureModeEnum cardEntryMode) {
            paymentInfo.cardEntryMode = cardEntryMode;
            return this;
        }

        public PaymentInfoBuilder transactionType(TransTypeEnum transactionType) {
            paymentInfo.transactionType = transactionType;
            return this;
        }

        public PaymentInfoBuilder cardPan(String cardPan) {
            paymentInfo.cardPan = cardPan;
            return this;
        }

        public PaymentInfoBuilder cardHolderName(String cardHolderName) {
            paymentInfo.cardHolderName = cardHolderName;
            return this;
        }

        public PaymentInfoBuilder cardExpireDate(String cardExpireDate) {
            paymentInfo.cardExpireDate = cardExpireDate;
            return this;
        }

        public PaymentInfoBuilder cardSequenceNumber(String cardSequenceNumber) {
            paymentInfo.cardSequenceNumber = cardSequenceNumber;
            return this;
        }

        public PaymentInfoBuilder cardTrack1Data(String cardTrack1Data) {
            paymentInfo.cardTrack1Data = cardTrack1Data;
            return this;
        }

        public PaymentInfoBuilder cardTrack2Data(String cardTrack2Data) {
            paymentInfo.cardTrack2Data = cardTrack2Data;
            return this;
        }

        public PaymentInfoBuilder cardTrack3Data(String cardTrack3Data) {
            paymentInfo.cardTrack3Data = cardTrack3Data;
            return this;
        }

        public PaymentInfoBuilder iccRelatedData(String iccRelatedData) {
            paymentInfo.iccRelatedData = iccRelatedData;
            return this;
        }

        public PaymentInfoBuilder cvv(String cvv) {
            paymentInfo.cvv = cvv;
            return this;
        }

        public PaymentInfoBuilder ksn(String ksn) {
            paymentInfo.ksn = ksn;
            return this;
        }

        public PaymentInfoBuilder encryptedPin(String encryptedPin) {
            paymentInfo.encryptedPin = encryptedPin;
            return this;
        }

        public PaymentInfoBuilder authMethodEnum(AuthMethodEnum authMethodEnum) {
            paymentInfo.authMethodEnum = authMethodEnum;
            return this;
        }

        /**
         * No range check: zero or negative counts are stored as given.
         */
        public PaymentInfoBuilder installmentsCount(int installmentsCount) {
            paymentInfo.installmentsCount = installmentsCount;
            return this;
        }

        public PaymentInfoBuilder installmentsType(String installmentsType) {
            paymentInfo.installmentsType = installmentsType;
            return this;
        }

        public PaymentInfoBuilder installmentsIsWithInterest(boolean installmentsIsWithInterest) {
            paymentInfo.installmentsIsWithInterest = installmentsIsWithInterest;
            return this;
        }

        public PaymentInfo build() {
            return paymentInfo;
        }
    }
}
