package rede.smartrede.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * A façade to the payment operations of the terminal's payment app: it builds the request intents
 * (payment, reversal, reprint) and reads the {@link Payment} back from the app's result intent.
 */
public class RedePayments {
  private static final String TAG = "RedePayments";

  private final String appName;
  private final String appVersion;

  private RedePayments(Context context) {
    appName = context.getPackageName();
    appVersion = getAppVersion(context);
  }

  /**
   * Each call builds a new instance from the application context.
   */
  public static RedePayments getInstance(Context context) {
    return new RedePayments(context.getApplicationContext());
  }

  @Nullable
  private static String getAppVersion(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception ex) {
      Log.e(TAG, "Unable to retrieve application's version name from context", ex);
      return null;
    }
  }

  public PaymentIntentBuilder intentForPaymentBuilder(FlexTipoPagamento paymentType, int amount) {
    return new PaymentIntentBuilder(appName, appVersion, paymentType, amount);
  }

  /**
   * Asks the payment app to reverse the payment it authorised under the given code.
   */
  public Intent intentForReversal(String authorizationCode) {
    return new IntentBuilder(appName, appVersion).getIntent(Intents.REVERSAL_PAYMENT)
        .putExtra(Intents.INTENT_EXTRAS_AUTHORIZATION_CODE, authorizationCode);
  }

  /**
   * Asks the payment app to print the receipt of its last payment again.
   */
  public Intent intentForReprint() {
    return new IntentBuilder(appName, appVersion).getIntent(Intents.REPRINT_PAYMENT);
  }

  /**
   * The Payment stored in the payment app's result, or {@code null} when it holds none.
   */
  @Nullable
  public static Payment getPaymentFromIntent(Intent data) {
    return data.getParcelableExtra(Intents.INTENT_EXTRAS_PAYMENT);
  }
}
