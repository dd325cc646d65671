/*
 * Runs a single card or QR-code payment on a POS terminal as a background task. doInBackground
 * persists a pending transaction, takes a process-wide lock and starts the PAL payment provider on
 * another thread. The provider then drives the flow through the PaymentFlowListener callbacks:
 * card detection, application selection, PIN, online authorization, QR creation and polling, and
 * the final result. Those callbacks share transactionObject, errorsList and paymentFC. paymentFC
 * is set by onCallbackInstance and must exist before any callback that answers the flow. Every
 * finishing path goes through callStoneCallBackIfNeeded, which releases the lock, while
 * sendingSemaphore decides whether an abort cancels the transaction or reverses it.
 */
package br.com.calnolio.selvetix.providers;

import kotlin.Unit;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.ConditionVariable;
import android.os.OperationCanceledException;

import androidx.annotation.NonNull;

import br.com.calnolio.pay.core.PAL;
import br.com.calnolio.pay.core.PaymentProvider;
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo;
import br.com.calnolio.payment.domain.datamodel.CardInfo;
import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.PaymentInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult;
import br.com.calnolio.payment.domain.datamodel.TransAppSelectedInfo;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.interfaces.PaymentFlowCallback;
import br.com.calnolio.payment.domain.interfaces.PaymentFlowListener;
import br.com.calnolio.payment.domain.interfaces.RemoveCardListener;
import br.com.calnolio.payment.domain.paymentflow.qrcode.bitmap.BitmapWrapper;
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.InputQRCodeResult;
import br.com.calnolio.payment.domain.utils.Utils;
import br.com.calnolio.selvetix.table.KeyTableManager;
import br.com.calnolio.sdk.android.auth.payment.domain.PaymentApi;
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent;
import br.com.calnolio.sdk.android.commons.config.SdkConfiguration;
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway;
import br.com.calnolio.sdk.android.invoice.domain.InvoiceApi;
import br.com.calnolio.sdk.android.invoice.domain.WalletInfo;
import br.com.calnolio.sdk.android.invoice.domain.exception.ExpiredException;
import br.com.calnolio.sdk.android.invoice.domain.exception.TransactionStatusException;
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrder;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import stone.application.enums.Action;
import stone.application.enums.CardBrandEnum;
import stone.application.enums.EntryMode;
import stone.application.enums.ErrorsEnum;
import stone.application.enums.InstalmentTransactionEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.controllers.ContactlessSwitchInterfaceController;
import stone.controllers.FallbackController;
import stone.controllers.FallbackControllerImpl;
import stone.database.transaction.PaymentInfoBuilder;
import stone.database.transaction.PaymentOrderReceiptAdapter;
import stone.database.transaction.TransactionObject;
import stone.logger.LoggerEventEnum;
import stone.logger.StoneLogger;
import stone.providers.BaseAuthProvider;
import stone.providers.BaseTransactionProvider;
import stone.providers.ExtAuthUtilKt;
import stone.providers.XmlBuilder;
import stone.providers.model.auth.payment.PaymentApiRequest;
import stone.providers.model.auth.revert.CancellationReason;
import stone.user.UserModel;
import stone.utils.GlobalInformations;
import stone.utils.SharedLibraryUtils;
import stone.utils.extensions.ExtStoneLogger;
import stone.utils.pal.PalErrorsParser;
import stone.utils.pal.PalTransactionParser;

public final class PosTransactionProvider extends BaseTransactionProvider implements PaymentFlowListener,
        FallbackController.FallbackListener
{

  private static final Logger log = LoggerFactory.getLogger(PosTransactionProvider.class);

  /**
   * One permit shared by every instance in the process. tryLockSemaphore takes it with a 100 ms
   * wait, and the callStoneCallBackIfNeeded override releases it, so only one provider runs a
   * payment at a time.
   */
  private static final Semaphore runningSemaphore = new Semaphore(1);

  /**
   * Timeouts in milliseconds. Each derived value adds this 5000 ms margin, for example
   * REVERSAL_TIMEOUT = 60000 + 5000 = 65000 ms.
   */
  final int SECURITY_EXTRA_PERIOD = 5000;
  final int HTTPS_REQUEST_TIMEOUT = 60000;
  /**
   * 60000 * 4 = 240000 ms, so APP_SELECTION_TIMEOUT below is 240000 + 5000 = 245000 ms, the
   * longest onTransAppSelection blocks.
   */
  final int PINPAD_USER_INTERACTION_TIMEOUT = 60000 * 4;
  final int REVERSAL_TIMEOUT = HTTPS_REQUEST_TIMEOUT + SECURITY_EXTRA_PERIOD;
  final int CAPTURE_TIMEOUT = HTTPS_REQUEST_TIMEOUT + SECURITY_EXTRA_PERIOD;
  final int APP_SELECTION_TIMEOUT = PINPAD_USER_INTERACTION_TIMEOUT + SECURITY_EXTRA_PERIOD;

  /**
   * The provider that last acquired runningSemaphore. It is volatile so that a second provider
   * failing the lock on another thread sees it and can abort it.
   */
  private static volatile PosTransactionProvider instance;

  /**
   * Labels of the candidate applications, appended in the order the reader offers them. The index
   * the app picks from this list is passed to setTransactionTypeSelected. Entries from every call
   * are appended.
   */
  private final List<String> transactionTypeOptions;
  /**
   * The hash code in the logger name lets log lines from separate provider instances be told
   * apart.
   */
  private final StoneLogger logger = StoneLogger.getLogger(String.format("PosTransactionProvider[%s]", hashCode()));
  /**
   * One permit per instance, taken by whichever of onOnlineProcessing and abortPayment(ErrorsEnum)
   * gets there first. Neither path here releases it. If the send holds it, a later abort reverses
   * the transaction; if the abort holds it, the send is skipped.
   */
  private final Semaphore sendingSemaphore = new Semaphore(1);
  private final PaymentApi paymentApi;
  /**
   * Stays null unless the constructor's gateway check builds it. abortPayment checks for null,
   * while the QR callbacks use it directly.
   */
  private InvoiceApi qrcodeApi;

  private FallbackController fallbackController = FallbackControllerImpl.getInstance();

  private PaymentProvider paymentProvider;

  /**
   * Copied from onInsertPassword so the caller can read it through getRemainingPinTries.
   */
  private int remainingPinTries;

  /**
   * Blocks the provider's callback thread in onTransAppSelection until setTransactionTypeSelected
   * opens it or APP_SELECTION_TIMEOUT passes.
   */
  private final ConditionVariable conditionVariable;

  /**
   * Handle for answering the payment flow: CVV, PIN layout, installment, application index, QR
   * input and online result. It is set only in onCallbackInstance.
   */
  protected PaymentFlowCallback paymentFC;

  /**
   * Compared with Result.getMessage in isAnIccTransaction and isAnPiccTransaction to choose
   * passive mode for the fallback flow.
   */
  public static final String ICC = "ICC";
  public static final String PICC = "PICC";

  public PosTransactionProvider(
          Context context,
          TransactionObject transactionObject,
          UserModel userModel
  ) {
    // Delegates with the advanced REST client switched on.
    this(context, transactionObject, userModel, true);
  }

  public PosTransactionProvider(
          Context context,
          TransactionObject transactionObject,
          UserModel userModel,
          boolean isUseAdvancedRestClient
  ) {
    super(context, transactionObject, userModel, isUseAdvancedRestClient);
    conditionVariable = new ConditionVariable();
    transactionTypeOptions = new ArrayList<>();
    paymentApi = PaymentApi.Companion.get(useAdvancedHttp);
    qrcodeApi = null;

    // Registers for fallback events only when a fallback is already starting or running, so a
    // provider created for the fallback attempt receives its events.
    if (fallbackController.fallbackStartingOrStarted()) {

      fallbackController.setFallbackListener(this);
    }

    // Installs the start, success and error lambdas the base class invokes. Each of them logs the
    // payment attempt event.
    handleProviderCallback();
    // Calls the base method directly because this class overrides useDefaultUI as a no-op.
    super.useDefaultUI(false);
    setClientAppInfo(context);
    // The QR-code client is built only for this gateway, from the configured QR authorization and
    // provider id. Other gateways leave qrcodeApi null.
    if (SdkConfiguration.INSTANCE.getGateway() == AcquirerGateway.STONE) {
      WalletInfo walletInfo = new WalletInfo(SdkConfiguration.INSTANCE.getSecurityKeys().getQrcodeAuthorization(),
              SdkConfiguration.INSTANCE.getSecurityKeys().getQrcodeProviderId());
      qrcodeApi = InvoiceApi.Companion.get(walletInfo);
    }
  }

  /**
   * Cancels the card read on the calling thread, then runs stopPayment on a new thread so the
   * caller, often a provider callback, does not wait for the API disconnect and the task cancel.
   */
  private void cancelAndStopPayment() {

    logger.trace("cancelAndStopPayment()");

    if (paymentProvider != null) {
      paymentProvider.cancelReadCard();
    }
    logger.trace("cancel read card ...");

    new Thread(
            new Runnable()
            {
              @Override
              public void run()
              {
                stopPayment();
              }
            }
    ).start();
  }

  /**
   * Sets a status and schedules an asynchronous reversal only for the listed code pairs. Any
   * result code other than -99 or -1..-4 changes nothing. For example, -4 with category -7 gives
   * DECLINED_BY_CARD, and -4 with -47 gives WITH_ERROR. A pair such as -3 with any category other
   * than -33 or -35 sets no status and starts no reversal.
   */
  private void executeReversalIfNeeded(int resultCode, int categoryCode) {

    if (resultCode == -99) {

      transactionObject.setTransactionStatus(TransactionStatusEnum.WITH_ERROR);
      executeReversalOnNewThread();
    } else if (resultCode == -3) {

      if (categoryCode == -33 || categoryCode == -35) {

          transactionObject.setTransactionStatus(TransactionStatusEnum.WITH_ERROR);
          executeReversalOnNewThread();
      }
    } else if (resultCode == -4) {

      if (categoryCode == -47) {

        transactionObject.setTransactionStatus(TransactionStatusEnum.WITH_ERROR);
        executeReversalOnNewThread();
      } else if (categoryCode == -7) {

        transactionObject.setTransactionStatus(TransactionStatusEnum.DECLINED_BY_CARD);
        executeReversalOnNewThread();
      }
    } else if (resultCode == -1 || resultCode == -2) {

      transactionObject.setTransactionStatus(TransactionStatusEnum.WITH_ERROR);
      executeReversalOnNewThread();
    }
  }

  /**
   * Assigns the three base-class callback fields once, from the constructor.
   */
  private void handleProviderCallback() {

    handleProviderStartCallback();
    handleProviderSuccessCallback();
    handleProviderErrorCallback();
  }

  private void handleProviderErrorCallback() {

    // Returns null where Kotlin expects Unit. The error list argument is not read, because
    // sendEventsOnErrorCallback logs the shared errorsList.
    onErrorCallback = new Function1<List<ErrorsEnum>, Unit>()
    {

      @Override
      public Unit invoke(List<ErrorsEnum> errorsEnums)
      {

        sendEventsOnErrorCallback();
        return null;
      }
    };
  }

  private void handleProviderStartCallback() {

    onStartCallback = new Function0<Unit>()
    {

      @Override
      public Unit invoke()
      {

        sendEventsOnStartCallback();
        return null;
      }
    };
  }

  private void handleProviderSuccessCallback() {

    onSuccessCallback = new Function0<Unit>()
    {

      @Override
      public Unit invoke()
      {

        sendEventsOnSuccessCallback();
        return null;
      }
    };
  }

  private boolean isAnIccTransaction(br.com.calnolio.payment.domain.datamodel.Result result) {

    // A null result becomes "", which never equals ICC, so the check returns false instead of
    // throwing.
    String message = (result != null) ? result.getMessage() : "";
    return ICC.equals(message);
  }

  private boolean isAnPiccTransaction(br.com.calnolio.payment.domain.datamodel.Result result) {

    String message = (result != null) ? result.getMessage() : "";
    return PICC.equals(message);
  }

  private void sendEventsOnErrorCallback() {

    // Logs the warning, then closes the EVENT_ATTEMPT_PAY event that sendEventsOnStartCallback
    // opened.
    logger.logWarning(LoggerEventEnum.WARNING_PAY_INFO, transactionObject,
            errorsList, userModel, true);
    ExtStoneLogger.endEvent(
            logger,
            LoggerEventEnum.EVENT_ATTEMPT_PAY,
            null,
            transactionObject,
            errorsList,
            userModel,
            true
    );
  }

  private void sendEventsOnStartCallback() {

    logger.logInfo(LoggerEventEnum.EVENT_ATTEMPT_PAY, null,
            transactionObject, errorsList, userModel, true, true);
  }

  private void sendEventsOnSuccessCallback() {

    // The success path closes the same attempt event as the error path, after logging
    // EVENT_PAY_OK.
    logger.logInfo(LoggerEventEnum.EVENT_PAY_OK, null, transactionObject,
            errorsList, userModel, true);
    ExtStoneLogger.endEvent(
            logger,
            LoggerEventEnum.EVENT_ATTEMPT_PAY,
            null,
            transactionObject,
            errorsList,
            userModel,
            true
    );
  }

  private void populateTransactionTypeOptions(List<CandidateAppInfo> candidateAppInfoList) {

    // Appends in list order, so position i in transactionTypeOptions matches candidate i of this
    // call.
    for (CandidateAppInfo candidateAppInfo : candidateAppInfoList) {

      transactionTypeOptions.add(candidateAppInfo.getAppLabel());
    }
  }

  private boolean shouldHandleFallback(int categoryCode) {

    // Only categories -40 and -32 send onResult into its fallback branch.
    return categoryCode == -40 || categoryCode == -32;
  }

  private void stopFallbackFlowIfNeeded() {

    // Uses paymentProvider without a null check. The callers run as provider callbacks, after
    // doInBackground has assigned it.
    if (fallbackController.fallbackStartingOrStarted()) {

      fallbackController.stopFallbackFlow();
      paymentProvider.enableMagStripeFallback(false);
    }
  }

  private void stopPayment() {

    logger.trace("stopPayment()");
    // Disconnects the API first, so an authorization in flight is dropped before the reader stops
    // and the task is cancelled with interruption.
    paymentApi.disconnect();
    logger.trace("disconnect api...");
    if (paymentProvider != null) {
      paymentProvider.stopPayment();
    }
    logger.trace("stop payment...");
    this.cancel(true);
  }

  private synchronized void tryLockSemaphore() throws InterruptedException {

    // On failure it records the error and reports through the base callback rather than the
    // override. That way it releases no permit this instance never took. It then aborts the
    // running instance and throws, and doInBackground turns the throw into an early return.
    if (!runningSemaphore.tryAcquire(1, 100, TimeUnit.MILLISECONDS)) {

      logger.error("PROVIDER_ALREADY_RUNNING: This provider does not support multiple instances running.");
      errorsList.add(ErrorsEnum.MULTI_INSTANCES_OF_PROVIDER_RUNNING);
      this.success = false;
      super.callStoneCallBackIfNeeded();
      if (instance != null){
        instance.abortPayment(ErrorsEnum.MULTI_INSTANCES_OF_PROVIDER_RUNNING);
      }
      throw new IllegalStateException("PROVIDER_ALREADY_RUNNING: This provider does not support multiple instances running.");
    }
    // Recorded only after the permit is held, so a later provider that fails the lock aborts this
    // one.
    instance = this;
  }

  private void updateTransactionObjectAndCallStoneCallback() {

    updateTransactionObjectIfNeeded();
    callStoneCallBackIfNeeded();
  }

  private void updateTransactionObjectIfNeeded() {

    // An id of 0 means doInBackground has not created the row yet, so there is nothing to update.
    if (transactionObject.getIdFromBase() != 0) {

      transactionRepository.update(transactionObject);
    }
  }

  /**
   * Stops QR polling on its own thread so this call does not wait for the network, then cancels as
   * a user cancellation. It always returns 0.
   */
  @Override
  public Integer abortPayment() {

    logger.trace("abortPayment()", new OperationCanceledException("Aborting Payment"));

    if (qrcodeApi != null) {
      new Thread(() -> qrcodeApi.abort()).start();
    }

    abortPayment(ErrorsEnum.OPERATION_CANCELLED_BY_USER);

    logger.trace("abortPayment");
    return 0;

  }

  @Override
  public void callStoneCallBackIfNeeded()
  {

    // Releases the process-wide permit after the base callback, so the next provider can start.
    // Every terminal path of a payment ends here.
    super.callStoneCallBackIfNeeded();
    runningSemaphore.release();
  }

  @Override
  public Object doInBackground(Object[] params) {

    logger.trace("doInBackground()");
    // When the base checks fail, it returns before PAL is initialized or the lock is taken.
    if (!((boolean) super.doInBackground(params))) {

      logger.trace("doInBackground() = {}", this.success);
      return this.success;
    }

    // Initialize PAL before any validation
    PAL.initialize(getContext());

    try
    {

      // When the lock fails, success has already been set to false and the caller has been
      // notified inside tryLockSemaphore.
      tryLockSemaphore();
    } catch (IllegalStateException | InterruptedException exception)
    {

      logger.error("doInBackground()", exception);
      return this.success;
    }

    try {

      runInternalsValidations();

      transactionObject.setTransactionStatus(TransactionStatusEnum.PENDING);
      transactionObject.setTime(getFormattedDateTime(GlobalInformations.FORMAT_HOUR));
      transactionObject.setDate(getFormattedDateTime(GlobalInformations.FORMAT_DATE));
      // A caller-supplied initiator key is kept. A new one is generated only when it is null or
      // empty.
      if (transactionObject.getInitiatorTransactionKey() == null
              || transactionObject.getInitiatorTransactionKey().isEmpty()) {
        transactionObject.setInitiatorTransactionKey(XmlBuilder.Companion.initrTxIdGenerator());
      }

      // Stores the database id so that later updateTransactionObjectIfNeeded calls find a non-zero
      // id and persist changes.
      transactionObject.setIdFromBase(
              transactionRepository.create(transactionObject)
      );

      // Polls at most 300 times with a 10 ms sleep, about 3 seconds, for PAL initialization. It
      // continues after that whether or not PAL is ready.
      for (int i = 0; PAL.isInitialized() == false && i < 300; i++) {
        TimeUnit.MILLISECONDS.sleep(10);
      }

      paymentProvider = PAL.getPaymentProvider();
      // The listener must be registered before startPayment, or the flow callbacks would not reach
      // this object.
      paymentProvider.setPaymentFlowListener(this);

      // Starting on another thread lets doInBackground return at once; the outcome arrives later
      // through the listener callbacks. Work on that thread, including Integer.parseInt of the
      // amount string (for example "1500" becomes 1500), runs outside the catch below.
      Executors.newSingleThreadExecutor().execute(
              new Runnable()
              {
                @Override
                public void run() {
                  // Card payments load the key table and start a card read. QR entry,
                  // INSTANT_PAYMENT and PIX start a QR_CODE capture with an installment.
                  if (transactionObject.getEntryMode() != EntryMode.QRCODE &&
                          transactionObject.getTypeOfTransaction()
                                  != TypeOfTransactionEnum.INSTANT_PAYMENT &&
                          transactionObject.getTypeOfTransaction()
                                  != TypeOfTransactionEnum.PIX) {
                    KeyTableManager.loadTableIfNeeded(getContext(), paymentProvider);
                    paymentProvider.startPayment(
                            Integer.parseInt(transactionObject.getAmount()),
                            TransTypeEnum.valueOf(transactionObject.getTypeOfTransaction().name())
                    );
                  }
                  else {
                    Installment installment = new Installment();

                    // INSTANT_PAYMENT takes the transaction's own instalment count and interest.
                    // PIX and other QR entries use a single instalment.
                    if (transactionObject.getTypeOfTransaction()
                            == TypeOfTransactionEnum.INSTANT_PAYMENT) {
                      installment.setCount(transactionObject.getInstalmentTransaction().count);
                      installment.setWithInterest(transactionObject.getInstalmentTransaction().interest);
                    } else {
                      installment.setCount(InstalmentTransactionEnum.ONE_INSTALMENT.count);
                      installment.setWithInterest(InstalmentTransactionEnum.ONE_INSTALMENT.interest);
                    }

                    paymentProvider.startPayment(
                            Integer.parseInt(transactionObject.getAmount()),
                            TransTypeEnum.valueOf(transactionObject.getTypeOfTransaction().name()),
                            installment,
                            CardInfo.CaptureModeEnum.QR_CODE);
                  }
                }
              });
    } catch (Exception exception) {

      // A PalException maps to INTERNAL_ERROR and anything else to UNKNOWN_ERROR. PIX is then
      // marked PENDING_REVERSAL and other types WITH_ERROR.
      if (exception instanceof PalException) {

        errorsList.add(ErrorsEnum.INTERNAL_ERROR);
      } else {

        errorsList.add(ErrorsEnum.UNKNOWN_ERROR);
      }

      if (transactionObject.getTypeOfTransaction() == TypeOfTransactionEnum.PIX) {

        transactionObject.setTransactionStatus(TransactionStatusEnum.PENDING_REVERSAL);
      } else {

      transactionObject.setTransactionStatus(TransactionStatusEnum.WITH_ERROR);
      }
      throwableList.add(exception);

      logger.logError(LoggerEventEnum.ERROR_PAY, LoggerEventEnum.ERROR_PAY_INFO, exception,
              errorsList, userModel);
      logger.error("doInBackground()", exception);

      // Notifies the caller and, through the override, releases the process-wide permit taken
      // above.
      callStoneCallBackIfNeeded();
    }

    logger.trace("doInBackground() = {}", this.success);
    // Returns success as it stands now. The payment's real outcome is reported later through the
    // callbacks.
    return this.success;
  }

  @Override
  public void execute() {

    // The Throwable is only there so the trace log carries the caller's stack.
    logger.trace("execute()", new Throwable("stack dump"));
    super.execute();
  }

  public void executeReversalOnNewThread() {

    logger.trace("executeReversalOnNewThread()");

    // Each reversal runs on a fresh single-thread executor with the customer-cancellation reason,
    // so the caller never waits for it.
    Executors.newSingleThreadExecutor().execute(
            () -> reverseTransaction(CancellationReason.CUSTOMER_CANCELLATION));
  }

  @Override
  public void fallbackFlowFinishedWithError() {

    logger.trace("fallbackFlowFinishedWithError()");

    // Stops listening first, so no further fallback events reach this provider while it shuts
    // down.
    fallbackController.removeFallbackListener(this);

    errorsList.add(ErrorsEnum.INTERNAL_ERROR);
    // The status is set and persisted before reverseTransactionIfError, which decides from it;
    // cancelAndStopPayment comes last.
    transactionObject.setTransactionStatus(TransactionStatusEnum.TECHNICAL_ERROR);

    updateTransactionObjectIfNeeded();
    reverseTransactionIfError();
    cancelAndStopPayment();

  }

  @Override

  public void getQuotation(@NonNull String cardNummber,
                           @NonNull CardInfo.CaptureModeEnum captureMode) {}

  public int getRemainingPinTries() {

    return remainingPinTries;
  }

  public List<String> getTransactionTypeOptions() {

    return transactionTypeOptions;
  }

  @Override
  public void iccAttemptsTimeout() {

    logger.trace("iccAttemptsTimeout()");

    // Unlike magAttemptsTimeout, this only detaches the listener; it neither stops the reader nor
    // notifies the caller.
    fallbackController.removeFallbackListener(this);
  }

  @Override
  public void magAttemptsTimeout() {

    logger.trace("magAttemptsTimeout()");

    // Stops the reader, records TRANSACTION_FALLBACK_TIMEOUT and turns mag-stripe fallback off,
    // then persists and notifies the caller.
    paymentProvider.cancelReadCard();
    paymentProvider.stopPayment();

    fallbackController.removeFallbackListener(this);

    errorsList.add(ErrorsEnum.TRANSACTION_FALLBACK_TIMEOUT);
    paymentProvider.enableMagStripeFallback(false);

    updateTransactionObjectAndCallStoneCallback();
  }

  @Override
  public void onAmountRequired() {}

  @Override
  public void onCallbackInstance(PaymentFlowCallback paymentFlowCallback)
  {
    logger.trace("PaymentFlowListener.onCallbackInstance()");
    paymentFC = paymentFlowCallback;
  }

  @Override
  public void onCardDetected(boolean isBankingApplication) {

    logger.trace("PaymentFlowListener.onCardDetected()");
  }

  @Override
  public void onCardDetection(boolean isMagStripeFallback) {

    logger.trace("PaymentFlowListener.onCardDetection()");

    // During a fallback, the action tells the app to wait for a swipe; otherwise it waits for any
    // card.
    callPublishProgressSendAction("Insira ou passe o cartão...",
            fallbackController.isCurrentlyInFallback() ?
                    Action.TRANSACTION_WAITING_SWIPE_CARD : Action.TRANSACTION_WAITING_CARD);
  }

  @Override
  public void onCardReTap() {

    logger.trace("PaymentFlowListener.onCardReTap()");

    callPublishProgressSendAction("Verifique o dispositivo móvel para instruções",
            Action.TRANSACTION_REQUIRES_CARDHOLDER_TO_CHECK_DEVICE);
  }

  @Override
  public void onCardRemoved() {

    logger.trace("PaymentFlowListener.onCardRemoved()");

    callPublishProgressSendAction("Cartão removido", Action.TRANSACTION_CARD_REMOVED);
  }

  @Override
  public void onCvvInsertion() {

    logger.trace("PaymentFlowListener.onCvvInsertion()");

    // Answers the flow's CVV request with null.
    paymentFC.setSelectedCvv(null);
  }

  @Override
  public void onFallbackControllerRun() {

    logger.trace("onFallbackControllerRun()");

    // Detaches from fallback events, then persists and notifies the caller.
    fallbackController.removeFallbackListener(this);
    updateTransactionObjectAndCallStoneCallback();
  }

  @Override
  public void onFallbackStart()
  {
    logger.trace("onFallbackStart()");

    fallbackController.removeFallbackListener(this);
    // Enables the mag-stripe read on the provider, records TRANSACTION_FALLBACK_STARTED, then
    // persists and notifies the caller.
    paymentProvider.enableMagStripeFallback(true);

    errorsList.add(ErrorsEnum.TRANSACTION_FALLBACK_STARTED);

    updateTransactionObjectAndCallStoneCallback();
  }

  @Override
  public void onInsertPassword(
          boolean isOfflinePinEnciphered,
          int remainingPinTries,
          boolean isPinpadTouchScreen
  ) {
    sendAction(Action.TRANSACTION_WAITING_PASSWORD);
    // Stored for getRemainingPinTries. The flow is then answered with a null PIN layout config.
    this.remainingPinTries = remainingPinTries;

    logger.trace("PaymentFlowListener.onInsertPassword: (boolean isPinOffline, int remainingPinTries, boolean supportCustomAsteriskPosition)");
    paymentFC.setSelectedPinLayoutConfig(null);
  }

  @Override
  public void onInstallmentSelection() {

    logger.trace("PaymentFlowListener.onTransAppSelection()");

    // Answers with the instalment count and interest already set on the transaction; it asks the
    // user nothing.
    Installment installment = new Installment();

      installment.setCount(transactionObject.getInstalmentTransaction().count);
      installment.setWithInterest(transactionObject.getInstalmentTransaction().interest);
      paymentFC.setSelectedInstallment(installment);

  }

  @Override
  public void onOnlineProcessing(final PaymentInfo paymentInfo)
  {
    logger.trace("PaymentFlowListener.onOnlineProcessing(PaymentInfo paymentInfo)");

    BaseAuthProvider.Payment payment;

    // The "sending" prompt is skipped for PIX and instant payments, which go through the QR flow
    // instead.
    if(paymentInfo.getTransactionType() != TransTypeEnum.PIX && paymentInfo.getTransactionType() != TransTypeEnum.INSTANT_PAYMENT)
    {
      callPublishProgressSendAction("Enviando transação...", Action.TRANSACTION_SENDING);
    }

    try
    {

      // Copies the card data from the reader and persists it before any network call, so the row
      // reflects the card even if authorization fails.
      transactionObject.setEntryMode(
              PalTransactionParser.INSTANCE.parseEntryModeFromPal(
                      paymentInfo.getCardEntryMode().name()
              )
      );
      transactionObject.setCardHolderName(paymentInfo.getCardHolderName());
      transactionObject.setCardHolderNumber(paymentInfo.getCardPan());
      transactionObject.setCardExpireDate(paymentInfo.getCardExpireDate());
      transactionObject.setCardSequenceNumber(paymentInfo.getCardSequenceNumber());
      transactionObject.setInstalmentType(
              PalTransactionParser.INSTANCE
              .parseInstallmentsTypeFromPal(paymentInfo.getInstallmentsType())
      );
      transactionRepository.update(transactionObject);

      // Keep EMV data for chip and contactless reads
      if (paymentInfo.getCardEntryMode() == CardInfo.CaptureModeEnum.ICC
              || paymentInfo.getCardEntryMode() == CardInfo.CaptureModeEnum.PICC) {

        this.transactionObject.setIccRelatedData(paymentInfo.getIccRelatedData());
        // Tags 9F34 and 9F26 are read from the TLV map of the ICC data into cvm and arcq. A
        // missing tag yields null from the map.
        this.transactionObject.setCvm(SharedLibraryUtils.getTlvAsMap(paymentInfo
                .getIccRelatedData()).get("9F34"));
        this.transactionObject.setArcq(SharedLibraryUtils.getTlvAsMap(paymentInfo
                .getIccRelatedData()).get("9F26"));
      }

      // QR code payments skip card authorization
      if (paymentInfo.getCardEntryMode() != CardInfo.CaptureModeEnum.QR_CODE)
      {
        // Null track data becomes "", so parseAndValidateTracks always receives three strings.
        // Element 3 of its result is stored as the service code.
        String tracks[] = {
                (paymentInfo.getCardTrack1Data() != null) ? paymentInfo.getCardTrack1Data() : "",
                (paymentInfo.getCardTrack2Data() != null) ? paymentInfo.getCardTrack2Data() : "",
                (paymentInfo.getCardTrack3Data() != null) ? paymentInfo.getCardTrack3Data() : ""
        };

        String parseValidateTracks[] = Utils.parseAndValidateTracks(tracks);
        transactionObject.setServiceCode(parseValidateTracks[3]);

         // A fallback transaction is an ICC-capable card read by mag stripe while the fallback
         // controller is active.
         boolean isFallback = paymentInfo.isIccCard() &&
                paymentInfo.getCardEntryMode() == CardInfo.CaptureModeEnum.MAG &&
                fallbackController.isCurrentlyInFallback();
        transactionObject.setFallbackTransaction(isFallback);

        // Stops the fallback flow now, because a card read has reached online processing.
        stopFallbackFlowIfNeeded();

        payment = new BaseAuthProvider.Payment(transactionObject);
        PaymentApiRequest paymentRequest = payment.fromPosDataToPaymentRequestMapper(paymentInfo);

        // If an abort already took the permit, this returns without authorizing and sends no
        // online result to the flow.
        if (this.sendingSemaphore.tryAcquire() == false)
        {
          logger.trace("onOnlineProcessing () - Operation Aborted by user ");
          return;
        }

        getStopWatch().startCount();
        // Reset before the call, so an answer that comes at once is not lost.
        getDoneExecution().reset();
        // Authorization is asynchronous. The payment's complete, error and abort providers signal
        // doneExecution, and await blocks this callback thread until one of them does.
        paymentApi.authorize(paymentRequest, payment.getOnCompleteProvider(),
                payment.getOnErrorProvider(), payment.getOnAbortProvider());

        getDoneExecution().await();

        PaymentOnlineResult.PaymentOnlineResultBuilder resultBuilder = PaymentOnlineResult.builder();

        // The empty result code is replaced only in the approval branch, with the action code.
        resultBuilder.resultCode("");

        // An UnknownHostException records a connectivity error and reverses synchronously. The
        // flow then receives FAILED with an empty result code.
        if (payment.getAuthThrowable() instanceof UnknownHostException)
        {
          errorsList.add(ErrorsEnum.CONNECTIVITY_ERROR);

          transactionObject.setTransactionStatus(TransactionStatusEnum.PENDING_REVERSAL);
          reverseTransaction();

          resultBuilder.onlineResult(PaymentOnlineResult.OnlineResultEnum.FAILED);
        }
        else if (transactionObject.getTransactionStatus() == TransactionStatusEnum.REJECTED)
        {
          // REJECTED goes back as FAILED with no authorization code.
          resultBuilder.onlineResult(PaymentOnlineResult.OnlineResultEnum.FAILED);
        }
        else
        {
          // reverseTransactionIfError runs before the status is mapped, so any status change it
          // makes shows up in the online result.
          resultBuilder.issuerScripts(transactionObject.getIccRelatedData());

          reverseTransactionIfError();
          resultBuilder.onlineResult(
                  ExtAuthUtilKt.toOnlineResultEnum(transactionObject.getTransactionStatus()));

          // The authorization code is attached only when the mapped result is not FAILED.
          if (resultBuilder.getOnlineResult() != PaymentOnlineResult.OnlineResultEnum.FAILED)
          {
            resultBuilder.authorizationCode(
                    ExtAuthUtilKt.toPaymentOnlineResultAuthCode(
                            transactionObject.getAuthorizationCode()
                    )
            );
          }

          resultBuilder.resultCode(transactionObject.getActionCode());
        }

        paymentFC.setPaymentOnlineResult(resultBuilder.build());
      }
    } catch (PalException exception)
    {
      // Each catch records an error, marks PENDING_REVERSAL and reverses synchronously.
      errorsList.add(
              PalTransactionParser.INSTANCE.parsePalResultCodeToErrorsEnum(
                      exception.getCode(),
                      exception.getCategoryCode()
              )
      );
      transactionObject.setTransactionStatus(TransactionStatusEnum.PENDING_REVERSAL);

      reverseTransaction();

      logger.error("onOnlineProcessing(PaymentInfo paymentInfo) - PalException: ", exception);
    }
    catch (SQLiteConstraintException exception)
    {
      errorsList.add(ErrorsEnum.DATA_CONTAINER_CONSTRAINT_ERROR);
      transactionObject.setTransactionStatus(TransactionStatusEnum.PENDING_REVERSAL);

      reverseTransaction();

      logger.error("onOnlineProcessing(PaymentInfo paymentInfo) - Exception: ", exception);
      // The constraint failure also stops the payment and returns, skipping the persistence below.
      this.stopPayment();
      return;
    } catch (Exception exception)
    {
      errorsList.add(ErrorsEnum.UNKNOWN_ERROR);
      throwableList.add(exception);
      transactionObject.setTransactionStatus(TransactionStatusEnum.PENDING_REVERSAL);

      reverseTransaction();

      logger.error("onOnlineProcessing(PaymentInfo paymentInfo) - Exception: ", exception);
    }

    logger.debug("onOnlineProcessing(PaymentInfo paymentInfo) - finally: updates transaction with latest modifications");
    // The authorization is persisted only for statuses that mustPersistAuthorization accepts. The
    // update below runs on every path that reaches here.
    if (mustPersistAuthorization(transactionObject.getTransactionStatus()))
    {

      transactionRepository.authorize(transactionObject);
    }
    transactionRepository.update(transactionObject);
  }

  @Override
  public void onPostExecute(Object result) {}

  @Override
  public void onPresentQRCode(
    @NotNull final BitmapWrapper qrCode,
    @NotNull final PaymentInfo paymentInfo
  )
  {
    // Starts at -1. It is an AtomicReference so the lambdas can share and change it, and whichever
    // receipt callback fires first creates the instant-payment row.
    AtomicReference<Long> transactionId = new AtomicReference<>((long) -1);

    // Stores the QR bitmap on the transaction, then prompts the user and persists before polling
    // begins.
    transactionObject.setQRCode(qrCode.bitmap);

    callPublishProgressSendAction("Leia o QRCode", Action.TRANSACTION_WAITING_QRCODE_SCAN);
    transactionRepository.update(transactionObject);

    PaymentOnlineResult.PaymentOnlineResultBuilder paymentOnlineResult = PaymentOnlineResult.builder();

    // Polls the order created in onRequestQRCode by its acquirer key. The four callbacks are
    // completed, processing, error and abort.
    qrcodeApi.getPaymentOrderReceipt(transactionObject.getAcquirerTransactionKey(),
      // COMPLETED
      (res, eventList) -> {

        PaymentOrderReceiptAdapter paymentOrderReceiptAdapter = new PaymentOrderReceiptAdapter(
                transactionObject.getIdFromBase(),
                paymentInfo.getTransactionType(),
                res,
                paymentOnlineResult);
          // The completed callback creates the row only if no processing callback created one,
          // and otherwise updates that row.
          if (transactionId.get() == -1) {
            transactionId.set(transactionRepository.createInstantPayment(paymentOrderReceiptAdapter.
                    toInstantPaymentObject()));
          } else {
            transactionRepository.updateInstantPayment(transactionId.get(), paymentOrderReceiptAdapter.toInstantPaymentObject());
          }

        // The completed callback fills the transaction after writing the row and sends only the
        // transaction data, not an online result.
        paymentOrderReceiptAdapter.fill(transactionObject);
        paymentFC.setTransactionData(paymentOrderReceiptAdapter.getTransactionData());
        return null;
      },
      // PROCESSING - PENDING
      (res, eventList) -> {

        PaymentOrderReceiptAdapter paymentOrderReceiptAdapter = new PaymentOrderReceiptAdapter(
                transactionObject.getIdFromBase(),
                paymentInfo.getTransactionType(),
                res,
                paymentOnlineResult);

        // The processing callback fills the transaction before writing the row, then sends both
        // the data and the adapter's processed result.
        paymentOrderReceiptAdapter.fill(transactionObject);

        if(transactionId.get() == -1){
          transactionId.set(transactionRepository.createInstantPayment(paymentOrderReceiptAdapter.toInstantPaymentObject()));
        }
        else{
          transactionRepository.updateInstantPayment(transactionId.get(), paymentOrderReceiptAdapter.toInstantPaymentObject());
        }

        paymentFC.setTransactionData(paymentOrderReceiptAdapter.getTransactionData());
        paymentFC.setPaymentOnlineResult(paymentOrderReceiptAdapter.processResult());
        return null;
      },
      (error, eventList) -> {

        // Any polling error makes success false.
        success = false;
        // Expiry stops polling, sets DECLINED and answers DENIED. Any other error reverses
        // synchronously and answers FAILED.
        if(error instanceof ExpiredException)
        {
          errorsList.add(ErrorsEnum.QRCODE_EXPIRED);
          qrcodeApi.abort();
          transactionObject.setTransactionStatus(TransactionStatusEnum.DECLINED);

          paymentFC.setPaymentOnlineResult(paymentOnlineResult.
                  onlineResult(PaymentOnlineResult.OnlineResultEnum.DENIED).build());
        }
        else
        {
          errorsList.add(ErrorsEnum.CONNECTIVITY_ERROR);
          transactionObject.setTransactionStatus(TransactionStatusEnum.PENDING_REVERSAL);

          reverseTransaction();

          paymentOnlineResult.onlineResult(PaymentOnlineResult.OnlineResultEnum.FAILED);
          paymentFC.setPaymentOnlineResult(paymentOnlineResult.build());
        }

        return null;
      },
      eventList -> {

        // A server-side abort goes through the public abortPayment, which records a user
        // cancellation and also stops qrcodeApi.
        abortPayment();
        return null;
      });
  }

  @Override
  public void onRemoveCard() {

    logger.trace("PaymentFlowListener.onRemoveCard()");

    callPublishProgressSendAction("Remova o cartão", Action.TRANSACTION_REMOVE_CARD);
  }

  @Override
  public void onRequestQRCode(long amount, @NotNull TransTypeEnum transType, Installment installment) {

    // Creates the payment order from the transaction. On success it stores the order id as the
    // acquirer key, which onPresentQRCode later polls, and hands the QR text to the flow.
    callPublishProgressSendAction("Criando o QRCode", Action.TRANSACTION_SENDING);

    PaymentInfoBuilder paymentInfoBuilder = new PaymentInfoBuilder(transactionObject);

    PaymentOnlineResult.PaymentOnlineResultBuilder paymentOnlineResult  = PaymentOnlineResult.builder();

    qrcodeApi.createPaymentOrder(userModel.getStoneCode(), paymentInfoBuilder.getPaymentInfo(),
            (PaymentOrder paymentOrder, SendEvent event) -> {

         transactionObject.setAcquirerTransactionKey(paymentOrder.getId());
         paymentFC.setInputQRCode(new InputQRCodeResult(paymentOrder.getQrcode(), transType));

         return null;
     },
     (Throwable error, SendEvent event) -> {

     success = false;
     // A TransactionStatusException records QRCODE_NOT_GENERATED, sets REJECTED and keeps the
     // server message. Other errors count as connectivity and set DECLINED. Both paths answer
     // DENIED.
     if(error instanceof TransactionStatusException) {
       errorsList.add(ErrorsEnum.QRCODE_NOT_GENERATED);
       transactionObject.setTransactionStatus(TransactionStatusEnum.REJECTED);
       setMessageFromAuthorize(error.getMessage());
     }
     else
     {
       errorsList.add(ErrorsEnum.CONNECTIVITY_ERROR);
       transactionObject.setTransactionStatus(TransactionStatusEnum.DECLINED);
     }

     paymentFC.setPaymentOnlineResult(paymentOnlineResult.
             onlineResult(PaymentOnlineResult.OnlineResultEnum.DENIED).build());
     return null;
    });
  }

  @Override
  public void onResult(final br.com.calnolio.payment.domain.datamodel.Result result) {
    logger.trace("PaymentFlowListener.onResult: (Result result) \n"
            + "resultCode - {}\n"
            + "categoryCode - {}\n"
            + "message - {}",
            result.getResultCode(), result.getCategoryCode(), result.getMessage());

    // For chip entry, waits for card removal on another thread and publishes the removal actions.
    // The result is handled below without waiting for it.
    Executors.newSingleThreadExecutor().execute(
            () -> {
              if (transactionObject.getEntryMode() == EntryMode.CHIP_N_PIN)
              {
                paymentProvider.waitForCardRemoval(new RemoveCardListener()
                {
                  @Override
                  public void noCardInserted() {}

                  @Override
                  public void onCardRemoved()
                  {
                    callPublishProgressSendAction("card removed",
                            Action.TRANSACTION_CARD_REMOVED);
                  }

                  @Override
                  public void onError(Throwable throwable)
                  {
                    callPublishProgressSendAction(throwable.getMessage(), Action.TRANSACTION_REMOVE_CARD);
                  }

                  @Override
                  public void onRemoveCard()
                  {
                    callPublishProgressSendAction("remove card",
                            Action.TRANSACTION_REMOVE_CARD);
                  }
                });
              }
            }
    );

    int resultCode = result.getResultCode();
    int categoryCode = result.getCategoryCode();
    ErrorsEnum mappedError;

    // Result code 0 means success. The other branches, tried in order, are the fallback
    // categories, codes PAL marks as transaction errors, and everything else.
    if (resultCode == 0) {

      success = true;

      // Only a capture-flagged transaction of this brand is captured here. If capture throws
      // IOException or InterruptedException, the status becomes TECHNICAL_ERROR.
      if (transactionObject.getCardBrand() == CardBrandEnum.SODEXO &&
              transactionObject.isCapture()){
        try {

          captureTransaction();
        } catch (IOException | InterruptedException e) {
          transactionObject.setTransactionStatus(TransactionStatusEnum.TECHNICAL_ERROR);
          logger.logError(LoggerEventEnum.ERROR_PAY, LoggerEventEnum.ERROR_PAY_INFO,
                  transactionObject, e, errorsList, userModel, true);
          logger.error("captureTransaction: {}", e.getMessage(), e);
        }

        // This covers the catch above and any TECHNICAL_ERROR status present after capture.
        // Success becomes false with a connectivity error, and the status becomes PENDING_REVERSAL
        // for PIX or WITH_ERROR otherwise.
        if (transactionObject.getTransactionStatus().equals(TransactionStatusEnum
                  .TECHNICAL_ERROR))
        {
          success = false;
          errorsList.add(ErrorsEnum.CONNECTIVITY_ERROR);

          if (transactionObject.getTypeOfTransaction() == TypeOfTransactionEnum.PIX) {

            transactionObject.setTransactionStatus(TransactionStatusEnum.PENDING_REVERSAL);
          } else {

            transactionObject.setTransactionStatus(TransactionStatusEnum.WITH_ERROR);
          }

          logger.logWarning(
                  LoggerEventEnum.WARNING_PAY_INFO,
                  transactionObject,
                  errorsList,
                  userModel,
                  true
          );
        }
      }

      // Reached for every code-0 result, captured or not.
      updateTransactionObjectAndCallStoneCallback();
    }
    else if (shouldHandleFallback(categoryCode)) {

      mappedError = PalErrorsParser.parseEmvPalResultCodeToErrorsEnum(categoryCode);
      errorsList.add(mappedError);

      if (transactionObject.getTypeOfTransaction() == TypeOfTransactionEnum.PIX) {

        transactionObject.setTransactionStatus(TransactionStatusEnum.PENDING_REVERSAL);
      } else {

        transactionObject.setTransactionStatus(TransactionStatusEnum.WITH_ERROR);
      }

      try {

        // The listener is registered before handleFallbackFlow so fallback events reach this
        // provider. Passive mode is used when the result message is ICC or PICC.
        fallbackController.setFallbackListener(this);

        boolean shouldStartPassiveMode = isAnIccTransaction(result)
                || isAnPiccTransaction(result);

        // This branch does not notify the caller here; that waits for a fallback event such as
        // onFallbackStart, retryTransaction or a timeout.
        fallbackController.handleFallbackFlow(shouldStartPassiveMode);
      } catch (FallbackController.InvalidCardModeException exception) {

        fallbackController.removeFallbackListener(this);

        errorsList.add(ErrorsEnum.TRANSACTION_FALLBACK_INVALID_CARD_MODE);

        logger.logWarning(
                LoggerEventEnum.WARNING_PAY_INFO,
                transactionObject,
                errorsList,
                userModel,
                true
        );
      } catch (Exception exception) {

        fallbackController.removeFallbackListener(this);

        errorsList.add(ErrorsEnum.INTERNAL_ERROR);
        throwableList.add(exception);

        updateTransactionObjectAndCallStoneCallback();

        logger.logError(
                LoggerEventEnum.ERROR_PAY,
                LoggerEventEnum.ERROR_PAY_INFO,
                transactionObject,
                exception,
                errorsList,
                userModel,
                true
        );
      }
    } else if (PalTransactionParser.INSTANCE.isPalResultCodeTransactionError(resultCode)) {
      // Schedules a reversal where the code pair calls for one. Success is then false for PIX and
      // INSTANT_PAYMENT and true for other types; for example, a PIX result stays unsuccessful
      // even without a reversal.
      executeReversalIfNeeded(resultCode, categoryCode);
      success = transactionObject.getTypeOfTransaction() == TypeOfTransactionEnum.PIX
              || transactionObject.getTypeOfTransaction() ==
              TypeOfTransactionEnum.INSTANT_PAYMENT ? false : true;

      stopFallbackFlowIfNeeded();
      updateTransactionObjectAndCallStoneCallback();
    }
    else
    {
      PalTransactionParser palTransactionParser = PalTransactionParser.INSTANCE;
      mappedError = palTransactionParser.parsePalResultCodeToErrorsEnum(resultCode, categoryCode);

      executeReversalIfNeeded(resultCode, categoryCode);
      errorsList.add(mappedError);

      // A SWITCH_INTERFACE error marks a new interface switch for this amount, and any other error
      // clears that mark.
      boolean isRequestedServiceSwitch = ErrorsEnum.SWITCH_INTERFACE.equals(mappedError);
      ContactlessSwitchInterfaceController.INSTANCE.markNewSwitchInterface(isRequestedServiceSwitch, transactionObject.getAmount());

      stopFallbackFlowIfNeeded();

      logger.logWarning(
        LoggerEventEnum.WARNING_PAY_INFO,
        transactionObject,
        errorsList,
        userModel,
        true
      );

      updateTransactionObjectAndCallStoneCallback();
    }
  }

  @Override
  public void onTransAppSelected(TransAppSelectedInfo transAppSelectedInfo) {

    logger.trace("PaymentFlowListener.onTransAppSelected(transAppSelectedInfo = {})", transAppSelectedInfo);

    String transAppSelectedName = transAppSelectedInfo.getBrandName();
    CardBrandEnum cardBrandEnum;

    // valueOf throws for a name that matches no constant, and that brand then becomes UNKNOWN
    // while the raw name is still stored.
    try{
      cardBrandEnum = CardBrandEnum.valueOf(transAppSelectedName);
    } catch (final Throwable exception) {
      logger.error(exception.getLocalizedMessage(), exception);
      cardBrandEnum = CardBrandEnum.UNKNOWN;
    }

    transactionObject.setCardBrand(cardBrandEnum);
    transactionObject.setCardBrandName(transAppSelectedName);
    transactionObject.setCardBrandId(transAppSelectedInfo.getBrandId());
    transactionObject.setAid(transAppSelectedInfo.getAid());
    transactionObject.setAppLabel(transAppSelectedInfo.getCardAppLabel());
    // The reader's transaction type is mapped by constant name. A name missing from
    // TypeOfTransactionEnum makes valueOf throw here, outside the try above.
    transactionObject.setTypeOfTransaction(
            TypeOfTransactionEnum.valueOf(
                    transAppSelectedInfo.getTransactionTypeInfo().getTransTypeEnum().name()
            )
    );
    transactionObject.setTransAppSelectedInfo(transAppSelectedInfo);

  }

  @Override
  public void onTransAppSelection(final List<CandidateAppInfo> applications) {

    logger.trace("PaymentFlowListener.onTransAppSelection()");

    populateTransactionTypeOptions(applications);

    callPublishProgressSendAction("Selecione o tipo de transação", Action.TRANSACTION_TYPE_SELECTION);

    // Blocks the provider's thread for up to 245000 ms until setTransactionTypeSelected opens the
    // condition. Once opened it stays open, so a later block on this instance returns at once.
    conditionVariable.block(APP_SELECTION_TIMEOUT);
  }

  @Override
  public void retryTransaction() {
    logger.trace("retryTransaction()");

    // Detaches from fallback events, then persists and notifies the caller.
    fallbackController.removeFallbackListener(this);
    updateTransactionObjectAndCallStoneCallback();
  }

  public void setTransactionTypeSelected(final Integer transactionTypeSelected) {

    // A null selection is sent as -202. The condition is opened after the answer, so the unblocked
    // flow finds it already set.
    paymentFC.setSelectedAppIndex(
            transactionTypeSelected == null ? -202 : transactionTypeSelected
    );

    conditionVariable.open();
  }

  @Override
  public void setWorkInBackground(boolean work) {

  }

  @Override
  public void useDefaultUI(final boolean useDefaultUi) {}

  private void abortPayment(final ErrorsEnum error) {

    logger.trace("abortPayment()");

    // Records the error, clears success and sets CANCELLED before stopping the reader and API.
    this.errorsList.add(error);
    this.success = false;
    transactionObject.setTransactionStatus(TransactionStatusEnum.CANCELLED);

    this.cancelAndStopPayment();

    // If onOnlineProcessing already holds the permit, an authorization may be out, so the status
    // becomes PENDING_REVERSAL and a reversal is scheduled. Otherwise the cancelled state is
    // persisted and the caller notified.
    if (this.sendingSemaphore.tryAcquire() == false)
    {
      logger.trace("abortPayment() revert transaction");
      this.transactionObject.setTransactionStatus(TransactionStatusEnum.PENDING_REVERSAL);
      this.executeReversalOnNewThread();
    } else
    {
      this.updateTransactionObjectIfNeeded();
      this.callStoneCallBackIfNeeded();
    }
  }
}
