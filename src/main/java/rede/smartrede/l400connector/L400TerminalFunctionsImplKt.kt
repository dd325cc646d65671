@file:JvmName("L400TerminalFunctionsImplKt")

package rede.smartrede.l400connector

/** Intent expected from L400 merchant intent */
internal const val INTENT_RFAL_MERCHANT_DATA = "br.com.mobilerede.MerchantData"

/** Intent Filter expected from L400 merchant filter */
internal const val INTENT_FILTER_RFAL_MERCHANT_DATA = "br.com.mobilerede.GetMerchantData"
internal const val EXTRA_MERCHANT_DATA = "MERCHANT_DATA"
internal const val EXTRA_SDK_VERSION = "SDK_VERSION"
internal const val EXTRA_RFAL_VERSION = "RFAL_VERSION"
internal const val EXTRA_ANDROID_VERSION = "ANDROID_VERSION"

/** L400 package name */
internal const val L400_PACKAGE_NAME = "br.com.userede.redeflex.l400"
