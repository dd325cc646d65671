/*
 * Builds and reads the identifying extras that each request intent carries: the calling app's id
 * and version plus the SDK version name. Subclasses call getIntent with an action and then add
 * their own payload extras. The static getters read those same extras back from a received intent.
 */
package rede.smartrede.sdk;

import android.content.Intent;

import androidx.annotation.Nullable;

public class IntentBuilder {
  /**
   * Fallback that getSdkVersion returns when an intent carries neither version extra.
   */
  private static final int DEFAULT_SDK_VERSION = 1;

  private final String applicationId;
  private final String applicationVersion;

  public IntentBuilder(String applicationId, String applicationVersion) {
    this.applicationId = applicationId;
    this.applicationVersion = applicationVersion;
  }

  public Intent getIntent(String action) {
    return new Intent(action)
            .putExtra(Intents.INTENT_EXTRAS_APPLICATION_ID, applicationId)
            .putExtra(Intents.INTENT_EXTRAS_APPLICATION_VERSION, applicationVersion)
            .putExtra(Intents.INTENT_EXTRAS_SDK_VERSION_NAME, BuildConfig.VERSION_NAME);
  }

  @Nullable
  public static String getAppId(Intent intent) {
    return intent.getStringExtra(Intents.INTENT_EXTRAS_APPLICATION_ID);
  }

  @Nullable
  public static String getAppVersion(Intent intent) {
    return intent.getStringExtra(Intents.INTENT_EXTRAS_APPLICATION_VERSION);
  }

  /**
   * Prefers the string version name; if it is null or empty, it falls back to the integer extra.
   * For example, an intent with only the integer 3 yields "3", and one with neither extra yields
   * "1".
   */
  public static String getSdkVersion(Intent intent) {
    String sdkVersionName = intent.getStringExtra(Intents.INTENT_EXTRAS_SDK_VERSION_NAME);
    if (sdkVersionName == null || sdkVersionName.isEmpty()) {
      int sdkVersionCode = intent.getIntExtra(Intents.INTENT_EXTRAS_SDK_VERSION, DEFAULT_SDK_VERSION);
      sdkVersionName = String.valueOf(sdkVersionCode);
    }
    return sdkVersionName;
  }
}
