/*
 * Carries one payment request or result between apps: amount, type, installments, status,
 * identifiers and an optional Receipt. Parceling does not write the fields one by one. The whole
 * object, receipt included, becomes JSON through the Gson instance from Utils, is compressed, and
 * is written as a length followed by the bytes. CREATOR reverses the same steps in the same order.
 */
package rede.smartrede.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Objects;

public class Payment implements Parcelable {

  private static final String TAG = Payment.class.getSimpleName();

  private long amount;
  private FlexTipoPagamento paymentType;
  /**
   * Starts at 1, and setInstallments never lets it drop below 1.
   */
  private int installments = 1;
  private String referenceId;
  private PaymentStatus status;
  private String transactionNumber;
  private boolean debit;
  private Receipt receipt;

  public long getAmount() {
    return amount;
  }

  public void setAmount(long amount) {
    this.amount = amount;
  }

  public FlexTipoPagamento getPaymentType() {
    return paymentType;
  }

  public void setPaymentType(FlexTipoPagamento paymentType) {
    this.paymentType = paymentType;
  }

  public int getInstallments() {
    return installments;
  }

  /**
   * Any value of zero or less is stored as 1, so 0 and -5 both become 1. This is why an unset
   * count in PaymentIntentBuilder reads as a single installment.
   */
  public void setInstallments(int installments) {
    if (installments > 0) {
      this.installments = installments;
    } else {
      this.installments = 1;
    }
  }

  public String getReferenceId() {
    return referenceId;
  }

  public void setReferenceId(String referenceId) {
    this.referenceId = referenceId;
  }

  public PaymentStatus getStatus() {
    return status;
  }

  public void setStatus(PaymentStatus status) {
    this.status = status;
  }

  public String getTransactionNumber() {
    return transactionNumber;
  }

  public void setTransactionNumber(String transactionNumber) {
    this.transactionNumber = transactionNumber;
  }

  public boolean isDebit() {
    return debit;
  }

  public void setDebit(boolean debit) {
    this.debit = debit;
  }

  public Receipt getReceipt() {
    return receipt;
  }

  public void setReceipt(Receipt receipt) {
    this.receipt = receipt;
  }

  /**
   * Compares all eight fields, the same set that hashCode hashes. Enum fields are compared by
   * identity and the others with null-tolerant Objects.equals.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Payment payment = (Payment) o;
    return amount == payment.amount && installments == payment.installments && debit == payment.debit
        && paymentType == payment.paymentType && Objects.equals(referenceId, payment.referenceId)
        && status == payment.status && Objects.equals(transactionNumber, payment.transactionNumber)
        && Objects.equals(receipt, payment.receipt);
  }

  @Override
  public int hashCode() {
    return Objects.hash(amount, paymentType, installments, referenceId, status, transactionNumber, debit, receipt);
  }

  @Override
  public String toString() {
    return "Payment{" + "amount=" + amount + ", paymentType=" + paymentType + ", installments=" + installments
        + ", referenceId='" + referenceId + '\'' + ", status=" + status + ", transactionNumber='" + transactionNumber
        + '\'' + ", debit=" + debit + ", receipt=" + receipt + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The byte count is written before the array because createFromParcel reads it first to size its
   * buffer, so these two writes must stay in this order. An IOException from compression is only
   * logged.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    System.currentTimeMillis();
    try {
      Gson gson = Utils.getGsonObject();
      String jsonPayment = gson.toJson(this);
      byte[] bytesPayment = Utils.compress(jsonPayment);
      out.writeInt(bytesPayment.length);
      out.writeByteArray(bytesPayment);
      System.currentTimeMillis();
    } catch (IOException e) {
      Log.e(TAG, "Error while parceling Payment object", e);
    }
  }

  public static final Creator<Payment> CREATOR = new Creator<Payment>() {
    // Returns null when reading the parcel throws a RuntimeException. It also returns null when
    // decompression or JSON parsing throws, since payment is still null at that point. Callers
    // must handle a null Payment.
    public Payment createFromParcel(Parcel in) {
      Payment payment = null;
      System.currentTimeMillis();
      try {
        int size = in.readInt();
        // readByteArray fills an array whose size the caller supplies, and that size must match
        // the written length, hence the size read just before.
        byte[] bytesPayment = new byte[size];
        in.readByteArray(bytesPayment);
        try {
          String jsonPayment = Utils.decompress(bytesPayment);
          Gson gson = Utils.getGsonObject();
          payment = gson.fromJson(jsonPayment, Payment.class);
          System.currentTimeMillis();
        } catch (Exception e) {
          Log.e(TAG, "Exception occured while unparceling Payment object", e);
        }
      } catch (RuntimeException e) {
        Log.e(TAG, "Error while unparceling Payment object", e);
        return null;
      }
      return payment;
    }

    public Payment[] newArray(int size) {
      return new Payment[size];
    }
  };

}
