/*
 * Connects the Flutter UI to native Android over one MethodChannel. When Dart calls
 * getRandomNumber, it gets a value below 100 twice: once as the call result and once as a separate
 * "random" call pushed back to Dart. Activity results that succeed with request code 1001 are
 * flattened into one comma-joined string and pushed to Dart as "checkoutCallback". The channel is
 * only created in configureFlutterEngine, so onActivityResult depends on that having run first.
 */
package br.com.elnelin.sagres_mobile

import android.app.Activity
import android.content.Intent
import android.util.Log

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import app.random.RandomSource

class MainActivity: FlutterFragmentActivity() {
    /**
     * Set in configureFlutterEngine; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "sagres_mobile_channel")
        channel.setMethodCallHandler { call, result ->
            if (call.method == "getRandomNumber") {
                // Random value in range [0, 100)
                var rand = RandomSource.nextInt(100);

                // The value is pushed to Dart as its own call before the reply below, so Dart sees
                // the same number on both paths.
                channel.invokeMethod("random", rand)

                result.success(rand);

            } else {
                // Any other method name gets notImplemented.
                result.notImplemented()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        Log.e("SAGRES_MOBILE_TAG", "resultCode: $resultCode")

        // Only successful results for request code 1001 reach Dart; the rest are only logged.
        if(resultCode == Activity.RESULT_OK && requestCode == 1001) {
            Log.e("SAGRES_MOBILE_TAG", "onActivityResult: ${intent?.getStringExtra("amount")} - $requestCode")
            // Dart must split these 22 fields by position in this fixed order. A missing extra, or
            // a null intent, turns into the text null in its slot.
            channel.invokeMethod("checkoutCallback", "${intent?.getStringExtra("result")},${intent?.getStringExtra("resultDetails")},${intent?.getStringExtra("amount")},${intent?.getStringExtra("callerId")},${intent?.getStringExtra("nsu")},${intent?.getStringExtra("nsuLastSuccesfullMessage")},${intent?.getStringExtra("cvNumber")},${intent?.getStringExtra("type")},${intent?.getStringExtra("brand")},${intent?.getStringExtra("inputType")},${intent?.getStringExtra("installments")},${intent?.getStringExtra("gmtDateTime")},${intent?.getStringExtra("nsuLocal")},${intent?.getStringExtra("authorizationCode")},${intent?.getStringExtra("cardBin")},${intent?.getStringExtra("cardLastDigits")},${intent?.getStringExtra("extraScreensResult")},${intent?.getStringExtra("cardholderName")},${intent?.getStringExtra("automationSlip")},${intent?.getStringExtra("printMerchantPreference")},${intent?.getStringExtra("orderId")},${intent?.getStringExtra("pixPayloadResponse")}")
        }

    }
}
