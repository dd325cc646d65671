/*
 * Holds the action names and extra keys that SDK intents use, with checks that classify an
 * incoming intent by its action and builders for result intents. The constants are
 * package-private, so code outside this package matches intents only through the public methods
 * here.
 */
package rede.smartrede.sdk;

import android.content.Intent;

public class Intents {
  static final String ACTION_COLLECT_AUTHENTICATION = "rede.smartrede.sdk.COLLECT_AUTHENTICATION";
  static final String ACTION_COLLECT_PAYMENT = "rede.smartrede.sdk.COLLECT_PAYMENT";
  static final String REVERSAL_PAYMENT = "rede.smartrede.sdk.REVERSAL_PAYMENT";
  static final String REPRINT_PAYMENT = "rede.smartrede.sdk.REPRINT_PAYMENT";

  static final String INTENT_EXTRAS_APPLICATION_ID = "rede.smartrede.sdk.INTENT_EXTRAS_APPLICATION_ID";
  static final String INTENT_EXTRAS_APPLICATION_VERSION = "rede.smartrede.sdk.INTENT_EXTRAS_APPLICATION_VERSION";
  static final String INTENT_EXTRAS_SDK_VERSION = "rede.smartrede.sdk.INTENT_EXTRAS_SDK_VERSION";
  static final String INTENT_EXTRAS_SDK_VERSION_NAME = "rede.smartrede.sdk.INTENT_EXTRAS_SDK_VERSION_NAME";

  static final String INTENT_EXTRAS_AUTHENTICATION = "rede.smartrede.sdk.INTENT_EXTRAS_AUTHENTICATION";
  static final String INTENT_EXTRAS_PAYMENT = "rede.smartrede.sdk.INTENT_EXTRAS_PAYMENT";
  static final String INTENT_EXTRAS_AUTHORIZATION_CODE = "rede.smartrede.sdk.INTENT_EXTRAS_AUTHORIZATION_CODE";

  /**
   * Matching ignores case. An intent with a null action matches none of these checks, since
   * equalsIgnoreCase returns false for null.
   */
  public static boolean isIntentForAuthentication(Intent intent) {
    return ACTION_COLLECT_AUTHENTICATION.equalsIgnoreCase(intent.getAction());
  }

  public static boolean isIntentForPayment(Intent intent) {
    return ACTION_COLLECT_PAYMENT.equalsIgnoreCase(intent.getAction());
  }

  public static boolean isIntentForReversal(Intent intent) {
    return REVERSAL_PAYMENT.equalsIgnoreCase(intent.getAction());
  }

  public static boolean isIntentForReprint(Intent intent) {
    return REPRINT_PAYMENT.equalsIgnoreCase(intent.getAction());
  }

  /**
   * The result intent has no action. The Payment goes in as a Parcelable under the payment key, so
   * it is written through Payment.writeToParcel.
   */
  public static Intent intentForPaymentResponse(Payment payment) {
    return new Intent().putExtra(INTENT_EXTRAS_PAYMENT, payment);
  }

  /**
   * Same shape as the payment response, but keyed by the authentication extra.
   */
  public static Intent intentForAuthenticationResponse(AuthenticationResponse authenticationResponse) {
    return new Intent().putExtra(INTENT_EXTRAS_AUTHENTICATION, authenticationResponse);
  }
}
