/*
 * Bridges a pinpad EMV flow and a payment flow listener for one transaction whose amount, type and
 * fallback flag are fixed at construction. When the flow asks something that needs the user or the
 * host, the wrapper notifies the listener and blocks the flow's thread on one of three queues. The
 * listener releases that thread by calling setSelectedAppIndex, setSelectedInstallment or
 * setPaymentOnlineResult. Chip, contactless and passive flows build one PaymentInfo from the card
 * data, the chosen instalment and the PIN data, while swiped cards build it from parsed tracks.
 * Application selection records the brand, which later widens the tags requested from the card.
 */
package br.com.calnolio.selvetix.emv;

import br.com.calnolio.payment.domain.analytics.AnalyticsTimesEvent;
import br.com.calnolio.payment.domain.constants.EmvTags;
import br.com.calnolio.payment.domain.datamodel.BrandData;
import br.com.calnolio.payment.domain.datamodel.CachedTransInfo;
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo;
import br.com.calnolio.payment.domain.datamodel.CardInfo;
import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.PaymentInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult;
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo;
import br.com.calnolio.payment.domain.datamodel.PinLayoutConfig;
import br.com.calnolio.payment.domain.datamodel.Result;
import br.com.calnolio.payment.domain.datamodel.TransAppSelectedInfo;
import br.com.calnolio.payment.domain.enums.AuthMethodEnum;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.extensions.ExtInstallmentKt;
import br.com.calnolio.payment.domain.interfaces.PaymentApi;
import br.com.calnolio.payment.domain.interfaces.PaymentFlowCallback;
import br.com.calnolio.payment.domain.interfaces.PaymentFlowListener;
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener;
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.InputQRCodeResult;
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.TransactionData;
import br.com.calnolio.payment.domain.transaction.TransactionFinalStatusEnum;
import br.com.calnolio.payment.domain.utils.Utils;
import br.com.calnolio.selvetix.emv.extensions.ExtSelveTixWrapperKt;
import codec.tlv.TLVDataList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The EMV callback of one payment: it turns the pinpad flow's questions into the payment flow
 * listener's calls, and waits for the answers the listener hands back through this callback.
 */
public class SelveTixWrapper implements PaymentApi.EmvCallback, PaymentFlowCallback {

    public static final Logger logger = LoggerFactory.getLogger(SelveTixWrapper.class);

    final PaymentApi paymentApi;
    private final PaymentFlowListener listener;
    private final int amount;
    private final TransTypeEnum transType;
    private final boolean fallbackEnabled;
    /**
     * Each queue carries one kind of answer to a blocked flow thread. An answer given before its
     * question waits in the queue and is taken by the next question of that kind, so extra answers
     * carry over.
     */
    private final BlockingQueue<PaymentOnlineResult> onlineResults = new LinkedBlockingQueue<>();
    private final BlockingQueue<Integer> selectedApps = new LinkedBlockingQueue<>();
    private final BlockingQueue<Installment> selectedInstallments = new LinkedBlockingQueue<>();
    /**
     * One instalment without interest until the listener picks one. Non-credit payments never wait
     * for a choice, so they use this value or the last one set by setSelectedInstallment.
     */
    private Installment installment = new Installment(1, false);

    /** Set once the application is selected; null until then. */
    BrandData currentBrandData;

    public SelveTixWrapper(PaymentApi paymentApi, PaymentFlowListener listener, int amount,
                           TransTypeEnum transType, boolean fallbackEnabled) {
        this.paymentApi = paymentApi;
        this.listener = listener;
        this.amount = amount;
        this.transType = transType;
        this.fallbackEnabled = fallbackEnabled;
        // Hands this instance to the listener during construction, so it can call the setters that
        // release the waits before any question is asked.
        listener.onCallbackInstance(this);
    }

    public PaymentApi getPaymentApi() {
        return paymentApi;
    }

    public BrandData getCurrentBrandData() {
        return currentBrandData;
    }

    public String getTlvFromAllTags(String[] tags) {
        return paymentApi.getTLVByEmvTags(tags);
    }

    /**
     * Parses the binary TLV the pinpad returns for these tags and writes back as hex only the
     * entries the filter accepts.
     */
    public String getTlvFromTags(String[] tags, TLVDataList.TagFilter filter) {
        return TLVDataList.fromBinary(paymentApi.getTLVByEmvTags(tags)).toHex(filter);
    }

    /**
     * A null PIN info is treated as contactless magstripe capture. ICC data is read in bulk or tag
     * by tag depending on the feature toggle. The auth method comes from the PIN info, or else
     * from the CVM-based mapping given an empty CVM results string.
     */
    @Override
    public PaymentOnlineResult onlineProc(PinCryptInfo pinCryptInfo) {
        PinCryptInfo pin = pinCryptInfo == null ? PinCryptInfo.ctlsMagstripe() : pinCryptInfo;
        String iccRelatedData = FeatureToggle.INSTANCE.isBulkIccRelatedDataEnabled()
                ? ExtSelveTixWrapperKt.getAllIccRelatedData(this, pin)
                : ExtSelveTixWrapperKt.getIccRelatedData(this, pin);
        return online(paymentInfo(pin)
                .cardPan(ExtSelveTixWrapperKt.getPan(this))
                .cardHolderName(ExtSelveTixWrapperKt.getCardHolderName(this))
                .cardExpireDate(ExtSelveTixWrapperKt.getExpiryDate(this))
                .cardSequenceNumber(ExtSelveTixWrapperKt.getCardSequenceNumber(this))
                .cardTrack2Data(ExtSelveTixWrapperKt.getTrack2Data(this))
                .iccRelatedData(iccRelatedData)
                .authMethodEnum(authMethod(pin, "")));
    }

    /**
     * Like onlineProc, but the card fields come from the cached transaction info and the chip data
     * from the given TLV list. The PAN has its padding removed, and the cached CVM results decide
     * the auth method when the PIN info names none.
     */
    @Override
    public PaymentOnlineResult passiveOnlineProc(String chipTlvList, CachedTransInfo transInfo,
                                                 PinCryptInfo pinCryptInfo) {
        PinCryptInfo pin = pinCryptInfo == null ? PinCryptInfo.ctlsMagstripe() : pinCryptInfo;
        return online(paymentInfo(pin)
                .cardPan(Utils.removePaddingFromPan(transInfo.getPan()))
                .cardHolderName(transInfo.getCardHolderName())
                .cardExpireDate(transInfo.getExpiryDate())
                .cardSequenceNumber(transInfo.getCardSequenceNumber())
                .cardTrack2Data(transInfo.getTrack2Data())
                .iccRelatedData(chipTlvList)
                .authMethodEnum(authMethod(pin, transInfo.getCvmResults())));
    }

    /**
     * The PIN info's own method wins; only when it is null do the CVM results decide.
     */
    private AuthMethodEnum authMethod(PinCryptInfo pin, String cvmResults) {
        if (pin.getAuthMethodEnum() != null) {
            return pin.getAuthMethodEnum();
        }
        return ExtSelveTixWrapperKt.getAuthMethodEnum(this, cvmResults);
    }

    /**
     * For credit, asks the listener for instalments and blocks until setSelectedInstallment. The
     * amount goes out as its decimal string, so 1050 becomes "1050".
     */
    private PaymentInfo.PaymentInfoBuilder paymentInfo(PinCryptInfo pin) {
        if (transType == TransTypeEnum.CREDIT) {
            listener.onInstallmentSelection();
            try {
                // If interrupted, the previous instalment is kept and the interrupt flag restored
                // so later blocking calls see it.
                installment = selectedInstallments.take();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return PaymentInfo.builder()
                .amount(String.valueOf(amount))
                .transactionType(transType)
                .cardEntryMode(pin.getCaptureMode())
                .ksn(pin.getKsn())
                .encryptedPin(pin.getEncryptedPin())
                .installmentsCount(installment.getCount())
                .installmentsType(ExtInstallmentKt.getInstallmentType(installment))
                .installmentsIsWithInterest(installment.isWithInterest());
    }

    /**
     * Publishes the built payment to the listener and blocks until setPaymentOnlineResult supplies
     * the host answer. An interrupt returns null; onMagFlow turns that into an error result, and
     * onlineProc passes it back to the pinpad flow.
     */
    private PaymentOnlineResult online(PaymentInfo.PaymentInfoBuilder paymentInfo) {
        listener.onOnlineProcessing(paymentInfo.build());
        try {
            return onlineResults.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * A swiped card is paid with its tracks and no chip data; the result follows the answer of
     * the online request.
     */
    @Override
    public void onMagFlow(String[] tracks, boolean readCard, boolean isDccEnabled) {
        try {
            // Parsing yields PAN, holder name and expiry in that order. If it throws PalException,
            // the catch reports it as the result.
            String[] card = Utils.parseAndValidateTracks(tracks);
            // Magnetic capture carries no PIN and auth method NONE, and any absent track is sent
            // as null.
            PaymentOnlineResult result = online(paymentInfo(PinCryptInfo.builder()
                    .captureMode(CardInfo.CaptureModeEnum.MAG).authMethodEnum(AuthMethodEnum.NONE).build())
                    .cardPan(card[0])
                    .cardHolderName(card[1])
                    .cardExpireDate(card[2])
                    .cardTrack1Data(tracks.length > 0 ? tracks[0] : null)
                    .cardTrack2Data(tracks.length > 1 ? tracks[1] : null)
                    .cardTrack3Data(tracks.length > 2 ? tracks[2] : null));
            // An interrupted wait gives no host answer, which is reported as a PalException.
            if (result == null) {
                throw new PalException(-2, -209);
            }
            // The final result code is derived from the host's online result and result code
            // alone.
            onResult(Result.builder().resultCode(TransactionFinalStatusEnum.Companion.toResultCode(
                    null, result.getOnlineResult(), result.getResultCode())).build());
        } catch (PalException e) {
            onResult(e.toResult());
        }
    }

    @Override
    public void onMagReadCardInfo(String[] tracks, ReadCardInfoListener readCardInfoListener) {
        try {
            // Reads only the card data of a swipe, without paying; a parse failure goes to the
            // listener's onError.
            String[] card = Utils.parseAndValidateTracks(tracks);
            readCardInfoListener.onCardInfo(CardInfo.builder().pan(card[0]).cardholderName(card[1])
                    .expiryDate(card[2]).captureMode(CardInfo.CaptureModeEnum.MAG).build());
        } catch (PalException e) {
            readCardInfoListener.onError(e.toResult());
        }
    }

    @Override
    public void insertCard(boolean readCard) {
        listener.onCardDetection(fallbackEnabled);
    }

    @Override
    public void insertPassword(boolean online, int tries) {
        listener.onInsertPassword(online, tries, fallbackEnabled);
    }

    /**
     * The card names its brand by its application label.
     */
    @Override
    public boolean checkApplicationSelection(String selectedAid, String pan, String cardAppLabel) {
        // The brand name is the trimmed, upper-cased label, so " visa credito " gives "VISA
        // CREDITO". A null label would throw here.
        currentBrandData = new BrandData(cardAppLabel.trim().toUpperCase(), null, null);
        // A null transaction type is reported as UNDEFINED.
        listener.onTransAppSelected(new TransAppSelectedInfo(currentBrandData.getBrandName(), 0,
                selectedAid, cardAppLabel, new TransAppSelectedInfo.TransactionTypeInfo(
                transType == null ? TransTypeEnum.UNDEFINED : transType)));
        // The selected application is accepted every time.
        return true;
    }

    @Override
    public void onResult(Result result) {
        listener.onResult(result);
    }

    @Override
    public TransTypeEnum getCurrentTransactionType() {
        return transType;
    }

    @Override
    public void getDcc(String maskedPan, CardInfo.CaptureModeEnum captureModeEnum) {
        listener.getQuotation(maskedPan, captureModeEnum);
    }

    @Override
    public boolean hasFallbackEnabled() {
        return fallbackEnabled;
    }

    @Override
    public int getCurrentAmount() {
        return amount;
    }

    @Override
    public void cardInsertedOrSwiped(boolean isChipFallback) {
        // Reports detection as true, whatever the chip fallback flag.
        listener.onCardDetected(true);
    }

    @Override
    public void reTapCard() {
        listener.onCardReTap();
    }

    /**
     * Starts from the standard tag set and adds the brand's extra ICC tags when present. Before
     * application selection currentBrandData is null, so only the standard tags are returned.
     */
    @Override
    public String[] requiredTags(CardInfo.CaptureModeEnum captureMode) {
        ArrayList<String> tags = new ArrayList<>(Arrays.asList(EmvTags.STANDARD_EMV_TAGS_BYTE_55));
        if (currentBrandData != null && currentBrandData.getExtraIccRelatedTags() != null) {
            tags.addAll(Arrays.asList(currentBrandData.getExtraIccRelatedTags()));
        }
        // Contactless extras are added only for PICC capture.
        if (captureMode == CardInfo.CaptureModeEnum.PICC && currentBrandData != null
                && currentBrandData.getExtraPiccRelatedTags() != null) {
            tags.addAll(Arrays.asList(currentBrandData.getExtraPiccRelatedTags()));
        }
        return tags.toArray(new String[0]);
    }

    @Override
    public void checkCvmRules(String chipTlvList, Long cvmLimit) {
    }

    @Override
    public String[] requiredCaptureTags() {
        return EmvTags.STANDARD_EMV_TAGS_BYTE_55;
    }

    /**
     * Offers the candidates to the listener and blocks until setSelectedAppIndex. An interrupt
     * returns -1 and restores the flag.
     */
    @Override
    public int appSel(CandidateAppInfo[] candidateAppInfos) {
        listener.onTransAppSelection(Arrays.asList(candidateAppInfos));
        try {
            return selectedApps.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    @Override
    public int inputAmount() {
        return amount;
    }

    @Override
    public void showDefaultPinLayout(PinLayoutConfig pinLayoutConfig, boolean isOnlinePin) {
    }

    @Override
    public void onTimeEvent(String name, AnalyticsTimesEvent.Type type, long time) {
    }

    /**
     * PIN digit and layout events are ignored; PIN entry reaches the listener only through
     * onInsertPassword.
     */
    @Override
    public void removePinData() {
    }

    @Override
    public void incrementPinData() {
    }

    @Override
    public void erasePinData() {
    }

    /**
     * Reports an online PIN entry with tries -1 through the same listener call that insertPassword
     * makes with the flow's real values.
     */
    @Override
    public void showPinContainer() {
        listener.onInsertPassword(true, -1, fallbackEnabled);
    }

    /**
     * Adding to an unbounded queue never blocks, so the listener's thread returns at once.
     */
    @Override
    public void setPaymentOnlineResult(PaymentOnlineResult paymentOnlineResult) {
        onlineResults.add(paymentOnlineResult);
    }

    @Override
    public void setSelectedAppIndex(int index) {
        selectedApps.add(index);
    }

    @Override
    public void setSelectedCvv(String cvv) {
    }

    /**
     * Sets the field directly and also queues the instalment. The field covers payments that do
     * not wait for it; the queued copy releases a credit payment blocked in paymentInfo.
     */
    @Override
    public void setSelectedInstallment(Installment installment) {
        this.installment = installment;
        selectedInstallments.add(installment);
    }

    @Override
    public void setSelectedPinLayoutConfig(PinLayoutConfig pinLayoutConfig) {
    }

    @Override
    public void setInputQRCode(InputQRCodeResult inputQRCode) {
    }

    @Override
    public void setTransactionData(TransactionData transactionData) {
    }
}
