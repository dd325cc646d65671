// Stand-in for the terminal's payment app, which receives the SDK's COLLECT_PAYMENT,
// REVERSAL_PAYMENT and REPRINT_PAYMENT intents: it charges the card set by the run, declines an
// amount above the card's limit, keeps the payments it authorised by authorisation code, and
// answers through the SDK's own Intents, as an activity result would.
package paymentapp;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import rede.smartrede.sdk.FlexTipoPagamento;
import rede.smartrede.sdk.Intents;
import rede.smartrede.sdk.Payment;
import rede.smartrede.sdk.PaymentStatus;
import rede.smartrede.sdk.Receipt;

public class PaymentApp {
    /** An activity result: its code and data. */
    public static final class Answer {
        public final int resultCode;
        public final Intent data;

        Answer(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private final String cardNumber;
    private final String cardHolderName;
    private final String brand;
    private final long limit;
    private final String storeName;
    private final String cnpj;
    private final String terminalNumber;
    private final Map<String, Payment> authorised = new LinkedHashMap<>();
    private Payment last;
    private int sequence;

    /** The customer presses cancel on the next request. */
    public boolean cancelNext;

    public PaymentApp(String cardNumber, String cardHolderName, String brand, long limit,
                      String storeName, String cnpj, String terminalNumber) {
        this.cardNumber = cardNumber;
        this.cardHolderName = cardHolderName;
        this.brand = brand;
        this.limit = limit;
        this.storeName = storeName;
        this.cnpj = cnpj;
        this.terminalNumber = terminalNumber;
    }

    public Answer answer(Intent request) {
        if (cancelNext) {
            cancelNext = false;
            return new Answer(Activity.RESULT_CANCELED, null);
        }
        Payment payment;
        if (Intents.isIntentForPayment(request)) {
            payment = pay(request.getParcelableExtra("rede.smartrede.sdk.INTENT_EXTRAS_PAYMENT"));
        } else if (Intents.isIntentForReversal(request)) {
            payment = reverse(request.getStringExtra("rede.smartrede.sdk.INTENT_EXTRAS_AUTHORIZATION_CODE"));
        } else if (Intents.isIntentForReprint(request)) {
            payment = last != null ? last : failed(null);
        } else {
            return new Answer(Activity.RESULT_CANCELED, null);
        }
        return new Answer(Activity.RESULT_OK, Intents.intentForPaymentResponse(payment));
    }

    private Payment pay(Payment request) {
        Payment payment = copy(request);
        payment.setTransactionNumber(next());
        // Only the run's fixed limit decides a decline here; no card is read and no issuer is
        // asked.
        if (request.getAmount() > limit) {
            payment.setStatus(PaymentStatus.DECLINED);
            return payment;
        }
        payment.setStatus(PaymentStatus.AUTHORIZED);
        payment.setDebit(request.getPaymentType() == FlexTipoPagamento.DEBITO);
        // The authorisation code is computed from the sequence rather than issued by an
        // authoriser: the first payment gets 007919 (1 × 7919), the second 015838.
        String authorisationCode = String.format(Locale.US, "%06d", (sequence * 7919) % 1000000);
        payment.setReceipt(receipt(payment, authorisationCode, request.getPaymentType().name()));
        authorised.put(authorisationCode, payment);
        last = payment;
        return payment;
    }

    /** Only a payment authorised here, and not reversed yet, can be reversed. */
    private Payment reverse(String authorisationCode) {
        Payment original = authorised.remove(authorisationCode);
        if (original == null) {
            return failed(null);
        }
        Payment reversal = copy(original);
        reversal.setTransactionNumber(next());
        reversal.setStatus(PaymentStatus.AUTHORIZED);
        reversal.setReceipt(receipt(reversal, authorisationCode, "ESTORNO"));
        last = reversal;
        return reversal;
    }

    private Payment failed(Payment request) {
        Payment payment = request == null ? new Payment() : copy(request);
        payment.setStatus(PaymentStatus.FAILED);
        return payment;
    }

    private Receipt receipt(Payment payment, String authorisationCode, String operationType) {
        Receipt receipt = new Receipt();
        receipt.setStoreName(storeName);
        receipt.setCNPJ(cnpj);
        receipt.setTerminalNumber(terminalNumber);
        receipt.setDate(null, null);
        receipt.setValue(payment.getAmount() / 100.0);
        receipt.setInstallments(payment.getInstallments());
        receipt.setInstallmentValue(Math.round(payment.getAmount() / (double) payment.getInstallments()) / 100.0);
        receipt.setAUTO(authorisationCode);
        receipt.setNSU(payment.getTransactionNumber());
        receipt.setIssuerName(brand);
        receipt.setCardHolderName(cardHolderName);
        receipt.setMaskedPan(cardNumber.substring(0, 6) + "******" + cardNumber.substring(cardNumber.length() - 4));
        receipt.setOperationType(operationType);
        if (payment.getPaymentType() == FlexTipoPagamento.PIX) {
            receipt.setPixTransactionId("PIX" + payment.getTransactionNumber());
        }
        return receipt;
    }

    private static Payment copy(Payment request) {
        Payment payment = new Payment();
        payment.setAmount(request.getAmount());
        payment.setPaymentType(request.getPaymentType());
        payment.setInstallments(request.getInstallments());
        payment.setReferenceId(request.getReferenceId());
        return payment;
    }

    private String next() {
        sequence++;
        return String.format(Locale.US, "%09d", sequence);
    }
}
