/*
 * Holds the printed-receipt details of a payment: store, date, amounts, installment data, and card
 * and transaction identifiers. Most members are plain accessors, but several setters parse text.
 * setDate reads fixed positions of date and time strings, and the String overloads of
 * setInstallments and setInstallmentValue pull numbers out of formatted receipt text.
 * setInstallmentValue(String) falls back to the value already stored, so setValue must run first
 * for that fallback to hold the total.
 */
package rede.smartrede.sdk;

import java.util.Calendar;
import java.util.Objects;

public class Receipt {
  private String storeName;
  /**
   * Built by setDate from the current time, so any field it does not parse keeps its current-time
   * value.
   */
  private Calendar date;
  private double value;
  private String AUTO;
  private String NSU;
  /**
   * Backs both getIssuerName and the deprecated getIssueName and setIssueName.
   */
  private String issueName;
  /**
   * Backs both getCardHolderName and the deprecated getFlag and setFlag.
   */
  private String flag;
  private String terminalNumber;
  private String CV;
  private String AID;
  private String ARQC;
  private int installments;
  private double installmentValue;
  private String CNPJ;
  private String operationType;
  private String maskedPan;
  private String pixTransactionId;

  public String getStoreName() {
    return storeName;
  }

  public void setStoreName(String storeName) {
    this.storeName = storeName;
  }

  public Calendar getDate() {
    return date;
  }

  /**
   * Reads fixed positions whatever the separator: day from characters 0–1, month from 3–4 and year
   * from 6–9, then hour from 0–1 and minute from 3–4. Calendar months start at zero, hence the
   * minus one. A null string leaves its fields at the current time, and seconds and milliseconds
   * are never set. A string that is too short throws StringIndexOutOfBoundsException, and
   * non-digits throw NumberFormatException.
   */
  public void setDate(String sDate, String sHour) {
    Calendar cal = Calendar.getInstance();
    if (sDate != null) {
      cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(sDate.substring(0, 2)));
      cal.set(Calendar.MONTH, Integer.valueOf(sDate.substring(3, 5)) - 1);
      cal.set(Calendar.YEAR, Integer.valueOf(sDate.substring(6, 10)));
    }
    if (sHour != null) {
      cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(sHour.substring(0, 2)));
      cal.set(Calendar.MINUTE, Integer.valueOf(sHour.substring(3, 5)));
    }
    this.date = cal;
  }

  public double getValue() {
    return value;
  }

  /**
   * The Double is unboxed, so passing null throws NullPointerException.
   */
  public void setValue(Double value) {
    this.value = value;
  }

  public String getAUTO() {
    return AUTO;
  }

  public void setAUTO(String AUTO) {
    this.AUTO = AUTO;
  }

  public String getNSU() {
    return NSU;
  }

  public void setNSU(String NSU) {
    this.NSU = NSU;
  }

  public String getIssuerName() {
    return issueName;
  }

  public void setIssuerName(String issueName) {
    this.issueName = issueName;
  }

  public String getCardHolderName() {
    return flag;
  }

  public void setCardHolderName(String flag) {
    this.flag = flag;
  }

  /**
   * Return the value of issuerName.
   *
   * @return The value of issuerName.
   * @deprecated has been deprecated. Use getIssuerName() instead
   */
  @Deprecated
  public String getIssueName() {
    return issueName;
  }

  /**
   * Set the value of issuerName.
   *
   * @param issueName the value of issuerName.
   * @deprecated has been deprecated. Use setIssuerName() instead
   */
  @Deprecated
  public void setIssueName(String issueName) {
    this.issueName = issueName;
  }

  /**
   * Return the value flag.
   *
   * @return the value of cardHolderName.
   * @deprecated has been deprecated. Use getCardHolderName() instead
   */
  @Deprecated
  public String getFlag() {
    return flag;
  }

  /**
   * Set the value of cardHolderName.
   *
   * @param flag sets the value to the cardHolderName.
   * @deprecated has been deprecated. Use setCardHolderName() instead
   */
  @Deprecated
  public void setFlag(String flag) {
    this.flag = flag;
  }

  public String getTerminalNumber() {
    return terminalNumber;
  }

  public void setTerminalNumber(String terminalNumber) {
    this.terminalNumber = terminalNumber;
  }

  public String getCV() {
    return CV;
  }

  public void setCV(String CV) {
    this.CV = CV;
  }

  public String getAID() {
    return AID;
  }

  public void setAID(String AID) {
    this.AID = AID;
  }

  public String getARQC() {
    return ARQC;
  }

  public void setARQC(String ARQC) {
    this.ARQC = ARQC;
  }

  public int getInstallments() {
    return installments;
  }

  /**
   * Takes the text before the first uppercase "X" as the count, so "3 X" and "03X" both give 3. A
   * null string, or one with no "X", gives 1. Non-numeric text before the "X" throws
   * NumberFormatException.
   */
  public void setInstallments(String sInstallments) {
    int installments = 1;
    int pos;
    if (sInstallments != null && (pos = sInstallments.indexOf("X")) >= 0) {
      installments =
              Integer.valueOf(sInstallments.substring(0, pos).trim());
    }
    this.installments = installments;
  }

  public void setInstallments(int installments) {
    this.installments = installments;
  }

  public double getInstallmentValue() {
    return installmentValue;
  }

  /**
   * Converts money written after "R$", using dot thousands and comma decimals, into a double. For
   * example, "R$ 1.234,56" becomes "1.234,56", then "1234,56" once the dots are removed, then
   * "1234.56", which gives 1234.56. When the string is null or has no "R$", the current total from
   * getValue is stored instead.
   */
  public void setInstallmentValue(String sInstallmentValue) {
    double installmentValue = getValue();

    if (sInstallmentValue != null) {
      int pos = sInstallmentValue.indexOf("R$");
      if (pos >= 0) {
        String sValue =
                sInstallmentValue.substring(pos + 2, sInstallmentValue.length()).trim();
        // The dots are thousands separators and must be removed before the comma becomes the
        // decimal point; otherwise the text would hold two points and fail to parse.
        sValue = sValue.replace(".", "");
        sValue = sValue.replace(",", ".");
        installmentValue = Double.valueOf(sValue);
      }
    }
    this.installmentValue = installmentValue;
  }

  public void setInstallmentValue(Double dInstallmentValue) {
    this.installmentValue = dInstallmentValue;
  }

  public String getCNPJ() {
    return CNPJ;
  }

  public void setCNPJ(String CNPJ) {
    this.CNPJ = CNPJ;
  }

  public String getOperationType() {
    return operationType;
  }

  public void setOperationType(String operationType) {
    this.operationType = operationType;
  }

  public String getMaskedPan() {
    return maskedPan;
  }

  public void setMaskedPan(String maskedPan) {
    this.maskedPan = maskedPan;
  }

  public String getPixTransactionId() {
    return pixTransactionId;
  }

  public void setPixTransactionId(String pixTransactionId) {
    this.pixTransactionId = pixTransactionId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Receipt receipt = (Receipt) o;
    // The doubles are compared with Double.compare, so NaN equals NaN here, unlike with ==.
    return Double.compare(receipt.value, value) == 0 && installments == receipt.installments
            && Double.compare(receipt.installmentValue, installmentValue) == 0
            && Objects.equals(storeName, receipt.storeName) && Objects.equals(date, receipt.date)
            && Objects.equals(AUTO, receipt.AUTO) && Objects.equals(NSU, receipt.NSU)
            && Objects.equals(issueName, receipt.issueName) && Objects.equals(flag, receipt.flag)
            && Objects.equals(terminalNumber, receipt.terminalNumber)
            && Objects.equals(CV, receipt.CV) && Objects.equals(AID, receipt.AID)
            && Objects.equals(ARQC, receipt.ARQC) && Objects.equals(CNPJ, receipt.CNPJ)
            && Objects.equals(operationType, receipt.operationType)
            && Objects.equals(maskedPan, receipt.maskedPan)
            && Objects.equals(pixTransactionId, receipt.pixTransactionId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(storeName, date, value, AUTO, NSU, issueName, flag, terminalNumber, CV,
            AID, ARQC, installments, installmentValue, CNPJ, operationType, maskedPan, pixTransactionId);
  }

  @Override
  public String toString() {
    return "Receipt{" +
            "storeName='" + storeName + '\'' +
            ", date=" + date +
            ", value=" + value +
            ", AUTO='" + AUTO + '\'' +
            ", NSU='" + NSU + '\'' +
            ", issuerName='" + issueName + '\'' +
            ", cardHolderName='" + flag + '\'' +
            ", terminalNumber='" + terminalNumber + '\'' +
            ", CV='" + CV + '\'' +
            ", AID='" + AID + '\'' +
            ", ARQC='" + ARQC + '\'' +
            ", installments=" + installments +
            ", installmentValue=" + installmentValue +
            ", CNPJ='" + CNPJ + '\'' +
            ", operationType='" + operationType + '\'' +
            ", maskedPan='" + maskedPan + '\'' +
            ", pixTransactionId='" + pixTransactionId + '\'' +
            '}';
  }
}
