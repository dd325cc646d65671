/*
 * Connects the Flutter channel "rede_helper/messages" to the Rede Smart SDK on an Android
 * terminal. Device queries are answered at once. Print jobs run on a short-lived background thread
 * and report back through a ResultPrinterCallback. Payment, reversal and reprint calls start an
 * SDK activity whose outcome arrives later in onActivityResult. The SDK objects are created each
 * time an activity attaches, so every SDK-backed call needs onAttachedToActivity to have run
 * first. The intent-based calls share one pendingResult slot: launchForResult fills it,
 * onActivityResult answers and clears it, and a second launch is refused while it is set.
 */
package dorvenex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import rede.smartrede.commons.callback.IPrinterCallback
import rede.smartrede.commons.exception.InvalidSdkStateException
import rede.smartrede.commons.exception.PrinterException
import rede.smartrede.sdk.FlexTipoPagamento
import rede.smartrede.sdk.Payment
import rede.smartrede.sdk.PaymentStatus
import rede.smartrede.sdk.RedePaymentValidationError
import rede.smartrede.sdk.RedePayments
import rede.smartrede.sdk.api.IRedeSdk
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Callback for printer operations.
 */
private class ResultPrinterCallback(
    private val result: MethodChannel.Result,
    private val activity: Activity?
) : IPrinterCallback {
    /**
     * Becomes true on the first completion or failure. getAndSet checks and sets in one atomic
     * step, so whichever of onCompleted, onError or fail runs first answers the Flutter result and
     * every later call returns early, because a Flutter result may be answered only once.
     */
    private val completed = AtomicBoolean(false)

    /**
     * Invoked by the printer SDK once the submitted work finishes. The reply is posted with
     * runOnUiThread because channel results are answered on the main thread, while printing runs
     * on a background thread.
     */
    override fun onCompleted() {
        if (completed.getAndSet(true)) return
        activity?.runOnUiThread { result.success(true) }
    }

    /**
     * Printer errors reported by the SDK go through fail with code PRINTER_ERROR, so they share
     * the same once-only guard as exceptions thrown while submitting.
     */
    override fun onError(errorMessage: String) {
        fail("PRINTER_ERROR", errorMessage)
    }

    /**
     * Also called directly from the catch blocks in print and printTest. An exception thrown while
     * submitting and a later onError therefore cannot both answer the result.
     */
    fun fail(code: String, message: String?) {
        if (completed.getAndSet(true)) return
        activity?.runOnUiThread { result.error(code, message, null) }
    }
}

/**
 * DorveNexPlugin - Flutter plugin for Rede SDK integration
 */
class DorveNexPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {

    /**
     * Assigned in onAttachedToEngine. Any use before that throws
     * UninitializedPropertyAccessException, and this applies to applicationContext on the next
     * line as well.
     */
    private lateinit var channel: MethodChannel
    private lateinit var applicationContext: Context

    // Activity management
    private var activity: Activity? = null
    /**
     * Kept so the activity result listener can be removed on detach. It is replaced by the new
     * binding on each attach or reattach.
     */
    private var activityBinding: ActivityPluginBinding? = null

    // Rede Smart SDK
    private var redeSdk: IRedeSdk? = null
    /**
     * Obtained from redeSdk in the attach callbacks and stays null until that succeeds. Every
     * intent-based call checks it first, and getDeviceInfo reports its presence as
     * features.payments.
     */
    private var redePayments: RedePayments? = null

    // Payment result handling
    private var pendingResult: MethodChannel.Result? = null

    /**
     * The channel name must match the name used on the Dart side, or no calls arrive here.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "rede_helper/messages")
        channel.setMethodCallHandler(this)
    }

    /**
     * Only the handler is cleared. The SDK objects and any pending result are left as they are.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * Each branch either answers the result itself or passes it on. print and printTest hand it to
     * a ResultPrinterCallback on a background thread, and the three create*Intent calls hand it to
     * launchForResult, to be answered in onActivityResult. Unknown method names get
     * notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initializeSDK" -> {
                // Return success immediately; the SDK is initialized when the activity attaches
                result.success("Rede Smart SDK initialized")
            }
            "getDeviceInfo" -> {
                getDeviceInfo(result)
            }
            "getBatteryLevel" -> {
                // getBatteryLevel gives null when no battery broadcast is available, which becomes
                // the UNAVAILABLE error instead of a number.
                val batteryLevel = getBatteryLevel()
                if (batteryLevel != null) {
                    result.success(batteryLevel)
                } else {
                    result.error("UNAVAILABLE", "Battery level not available", null)
                }
            }
            "isRedeDevice" -> {
                checkRedeDevice(result)
            }
            "printTest" -> {
                printTest(result)
            }
            "print" -> {
                print(call, result)
            }
            "createPaymentIntent" -> {
                createPaymentIntent(call, result)
            }
            "createReversalIntent" -> {
                createReversalIntent(call, result)
            }
            "createReprintIntent" -> {
                createReprintIntent(result)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Always answers through success, even when it fails. A failure appears as isRedeDevice false
     * plus an "error" text inside the map, so Dart callers must inspect the map rather than catch
     * a platform error. Each per-field read has its own try block, so one failing field adds a
     * "...Error" entry and the rest are still collected.
     */
    private fun getDeviceInfo(result: MethodChannel.Result) {
        val deviceInfo = HashMap<String, Any?>()

        try {
            // The fixed model string is set before any check, so it appears in every answer except
            // the one built by the outer catch, which creates a fresh map.
            deviceInfo["model"] = "L400"

            // Check if Rede SDK is initialized
            if (this.redeSdk == null) {
                // SDK not initialized - return basic info only
                deviceInfo["isRedeDevice"] = false
                deviceInfo["error"] = "Rede SDK not initialized"
                result.success(deviceInfo)
                return
            }

            // Try to get terminal functions from Rede SDK
            val terminalFunctions = this.redeSdk!!.getTerminalFunctions()
            // A null terminal-functions object is taken to mean the device is not a Rede terminal.
            // The method still answers success, with isRedeDevice false.
            if (terminalFunctions == null) {
                // No terminal functions available - not a Rede device
                deviceInfo["isRedeDevice"] = false
                deviceInfo["error"] = "Terminal functions not available"
                result.success(deviceInfo)
                return
            }
            // If we get here, it's a Rede device
            deviceInfo["isRedeDevice"] = true

            // Serial Number
            try {
                // InvalidSdkStateException is caught before the general Exception, so a busy SDK
                // is recorded with the fixed text "SDK busy" instead of the exception message. The
                // IMEI and SIM serial reads below follow the same pattern.
                val serialNumber = terminalFunctions.serialNumber
                deviceInfo["serialNumber"] = serialNumber
            } catch (e: InvalidSdkStateException) {
                Log.w("REDE_HELPER_TAG", "Cannot get serial number - SDK busy: ${e.message}")
                deviceInfo["serialNumberError"] = "SDK busy"
            } catch (e: Exception) {
                Log.w("REDE_HELPER_TAG", "Error getting serial number: ${e.message}")
                deviceInfo["serialNumberError"] = (e.message ?: "Unknown error")
            }

            // IMEI
            try {
                val imei = terminalFunctions.IMEI
                deviceInfo["imei"] = imei
            } catch (e: InvalidSdkStateException) {
                Log.w("REDE_HELPER_TAG", "Cannot get IMEI - SDK busy: ${e.message}")
                deviceInfo["imeiError"] = "SDK busy"
            } catch (e: Exception) {
                Log.w("REDE_HELPER_TAG", "Error getting IMEI: ${e.message}")
                deviceInfo["imeiError"] = (e.message ?: "Unknown error")
            }

            // SIM Card Serial Number
            try {
                val simCardSerial = terminalFunctions.simCardSerialNumber
                deviceInfo["simCardSerial"] = simCardSerial
            } catch (e: InvalidSdkStateException) {
                Log.w("REDE_HELPER_TAG", "Cannot get SIM card serial - SDK busy: ${e.message}")
                deviceInfo["simCardSerialError"] = "SDK busy"
            } catch (e: Exception) {
                Log.w("REDE_HELPER_TAG", "Error getting SIM card serial: ${e.message}")
                deviceInfo["simCardSerialError"] = (e.message ?: "Unknown error")
            }

            // Available features
            val features = HashMap<String, Any>()
            try {
                // A present connector counts as available, and an exception while fetching it
                // counts as unavailable instead of aborting the whole answer.
                features["printer"] = terminalFunctions.connectorPrinter != null
            } catch (e: Exception) {
                features["printer"] = false
            }

            try {
                features["mifare"] = terminalFunctions.connectorMifare != null
            } catch (e: Exception) {
                features["mifare"] = false
            }

            // Check if payments are available
            features["payments"] = this.redePayments != null

            // The features map is nested under "features" and has three flags: printer, mifare and
            // payments.
            deviceInfo["features"] = features

            // All device info retrieved successfully
            result.success(deviceInfo)

        } catch (e: Exception) {
            // Unexpected error
            Log.e("REDE_HELPER_TAG", "Error getting device info: ${e.message}", e)
            // The outer failure is still answered as success, with only isRedeDevice and error, so
            // the Dart side receives the same map shape as in the other failure cases.
            result.success(hashMapOf(
                "isRedeDevice" to false,
                "error" to (e.message ?: "Unknown error")
            ))
            return
        }
    }

    /**
     * registerReceiver with a null receiver returns the current sticky ACTION_BATTERY_CHANGED
     * intent without registering anything. The percentage is level times 100 divided by scale, so
     * level 45 with scale 50 gives 90.0.
     */
    private fun getBatteryLevel(): Double? {
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = applicationContext.registerReceiver(null, intentFilter)
        return if (batteryStatus != null) {
            val level = batteryStatus.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1)
            val scale = batteryStatus.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1)
            level * 100.0 / scale.toDouble()
        } else {
            null
        }
    }

    /**
     * Answers a boolean and never an error. It gives true only when a serial number exists, is
     * non-empty and contains neither "Unknown" nor "N/A" in any letter case. For example,
     * "n/a-123" gives false. Every exception, and a missing SDK or missing terminal functions,
     * also gives false.
     */
    private fun checkRedeDevice(result: MethodChannel.Result) {
        try {
            if (this.redeSdk == null) {
                result.success(false)
                return
            }

            val terminalFunctions = this.redeSdk!!.getTerminalFunctions()
            if (terminalFunctions != null) {
                // Check if we can get a valid serial number (real Rede devices have this)
                try {
                    val serialNumber = terminalFunctions.serialNumber
                    // Real Rede device should return a valid serial number
                    result.success(serialNumber != null && serialNumber.isNotEmpty() &&
                                 !serialNumber.contains("Unknown", ignoreCase = true) &&
                                 !serialNumber.contains("N/A", ignoreCase = true))
                } catch (e: Exception) {
                    Log.d("REDE_HELPER_TAG", "Failed to get serial number: ${e.message}")
                    result.success(false)
                }
            } else {
                result.success(false)
            }
        } catch (e: Exception) {
            Log.e("REDE_HELPER_TAG", "Error checking device: ${e.message}", e)
            result.success(false)
        }
    }

    /**
     * A new single-thread executor is created for each call. shutdown right after execute still
     * lets the queued task run to the end and then lets the thread exit, so no executor outlives
     * the job.
     */
    private fun runInBackground(task: Runnable) {
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(task)
        executor.shutdown()
    }

    /**
     * The activity, terminal-functions and printer checks run on the calling thread and answer the
     * result directly. Only after all three pass does the result move to a callback on the
     * background thread. It prints three fixed lines, each with its own attribute map already
     * using SDK key names, then 4 blank lines.
     */
    private fun printTest(result: MethodChannel.Result) {
        if (activity == null) {
            result.error("NO_ACTIVITY", "Activity not available", null)
            return
        }

        val terminalFunctions = this.redeSdk?.getTerminalFunctions()
        if (terminalFunctions == null) {
            result.error("REDE_SDK_ERROR", "Could not get terminal functions", null)
            return
        }

        val connectorPrinter = terminalFunctions.connectorPrinter
        if (connectorPrinter == null) {
            result.error("PRINTER_ERROR", "Could not get connector printer", null)
            return
        }

        // Run printer operations in background thread
        runInBackground(Runnable {
            // The callback is registered with the printer before any print call, so the SDK's
            // completion or error for this job reaches this result. It is created per call, so its
            // once-only flag starts fresh.
            val callback = ResultPrinterCallback(result, activity)
            try {
                // Set printer callback
                connectorPrinter.setPrinterCallback(callback)

                // Create test content with different alignments
                val lines = mutableListOf<Pair<Array<String>, List<Map<String, Int>>>>()

                // Title
                lines.add(
                    Pair(
                        arrayOf("TESTE DIRETO SDK"),
                        listOf(mapOf(
                            "key_attributes_align" to 0,
                            "key_attributes_textsize" to 24,
                            "key_attributes_typeface" to 1
                        ))
                    )
                )

                // "Left" text
                lines.add(
                    Pair(
                        arrayOf("Texto à esquerda"),
                        listOf(mapOf(
                            "key_attributes_align" to 1,
                            "key_attributes_textsize" to 17,
                            "key_attributes_typeface" to 0
                        ))
                    )
                )

                // "Right" bold text
                lines.add(
                    Pair(
                        arrayOf("Direita BOLD"),
                        listOf(mapOf(
                            "key_attributes_align" to 2,
                            "key_attributes_textsize" to 20,
                            "key_attributes_typeface" to 1
                        ))
                    )
                )

                // Print all content
                connectorPrinter.printArrayTextWithAttributes(lines)

                // Add some blank lines at the end
                connectorPrinter.printBlankLines(4)

            } catch (e: InvalidSdkStateException) {
                // A busy SDK is reported as SDK_BUSY with a fixed Portuguese message, separate
                // from printer exceptions and other errors.
                Log.w("REDE_HELPER_TAG", "SDK is busy, cannot print now: ${e.message}")
                callback.fail("SDK_BUSY", "O SDK está ocupado processando outra operação. Por favor, aguarde e tente novamente.")
            } catch (e: PrinterException) {
                callback.fail("PRINTER_EXCEPTION", e.message)
            } catch (e: Exception) {
                callback.fail("PRINTING_ERROR", "Test print error: ${e.message}")
            }
        })
    }

    /**
     * Expects "jobs" to be a list of maps, each with a "type" of bitmap, textArray, qrCode,
     * blankLines or barCode. Any other type is skipped without a message. Jobs are sent in list
     * order, and the first exception stops the remaining jobs and fails the result with a code
     * chosen by exception type.
     */
    private fun print(call: MethodCall, result: MethodChannel.Result) {
        if (activity == null) {
            result.error("NO_ACTIVITY", "Activity not available", null)
            return
        }

        // Get the PrintData array from arguments
        val jobs = call.argument<List<Any>>("jobs")
        // This check comes before the SDK checks, so an empty or missing job list answers true
        // even when no printer is available.
        if (jobs == null || jobs.isEmpty()) {
            // If no print data, just succeed silently (no print job to process)
            result.success(true)
            return
        }

        val terminalFunctions = this.redeSdk?.getTerminalFunctions()
        if (terminalFunctions == null) {
            result.error("REDE_SDK_ERROR", "Could not get terminal functions", null)
            return
        }

        val connectorPrinter = terminalFunctions.connectorPrinter
        if (connectorPrinter == null) {
            result.error("PRINTER_ERROR", "Could not get connector printer", null)
            return
        }

        // Run printer operations in background thread
        runInBackground(Runnable {
            val callback = ResultPrinterCallback(result, activity)
            try {
                // Set printer callback
                connectorPrinter.setPrinterCallback(callback)

                for (job in jobs) {
                    // A job that is not a map throws ClassCastException here. The general catch
                    // turns it into PRINTING_ERROR, and later jobs are skipped.
                    val jobMap = job as Map<*, *>

                    when (jobMap["type"] as? String) {
                        "bitmap" -> {
                            // Flutter's standard codec delivers a Dart Uint8List as a byte array.
                            // A missing or differently typed "data" value skips the job.
                            val bitmapData = jobMap["data"] as? ByteArray
                            if (bitmapData != null) {
                                val bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
                                // These attributes skip convertAttributes, so their keys must
                                // already be the SDK's key names. The unchecked cast only checks
                                // that the value is a Map, not its key or value types.
                                @Suppress("UNCHECKED_CAST")
                                val attributes = (jobMap["attributes"] as? Map<String, Int>)
                                if (attributes != null) {
                                    connectorPrinter.printBitmapWithAttributes(bitmap, attributes)
                                } else {
                                    connectorPrinter.printBitmap(bitmap)
                                }
                            }
                        }
                        "textArray" -> {
                            // Each item in the list is printed with its own call. Its "type"
                            // selects blankLines, qrCode or bitmap, and any other or missing type
                            // is treated as a text line.
                            val textArrayData = jobMap["data"] as? List<*>

                            if (textArrayData != null) {
                                for (textItem in textArrayData) {
                                    val textItemMap = textItem as Map<*, *>
                                    val itemType = textItemMap["type"] as? String

                                    if (itemType == "blankLines") {
                                        // The standard codec delivers Dart ints that fit in 32
                                        // bits as Int and larger ones as Long. A Long fails this
                                        // cast, and the item is skipped.
                                        val lines = textItemMap["lines"] as? Int
                                        if (lines != null && lines > 0) {
                                            connectorPrinter.printBlankLines(lines)
                                        }
                                    } else if (itemType == "qrCode") {
                                        val content = textItemMap["content"] as? String

                                        if (content != null) {
                                            val attributes = textItemMap["attributes"] as? Map<*, *>
                                            // Swap align values 0 and 1; 2 stays, anything else becomes 0
                                            val alignValue = if (attributes != null) {
                                                // Worked values: align 0 reaches the SDK as 1, 1 as
                                                // 0, 2 as 2, and 5 or a missing align as 0. This
                                                // swap applies only to QR codes inside a textArray.
                                                val align = attributes["align"] as? Int
                                                when (align) {
                                                    0 -> 1
                                                    1 -> 0
                                                    2 -> 2
                                                    else -> 0
                                                }
                                            } else {
                                                0
                                            }
                                            // The size defaults to 200 when it is missing or is
                                            // not an Int.
                                            val size = (attributes?.get("size") as? Int) ?: 200
                                            connectorPrinter.printQRCode(content, alignValue, size)
                                        }
                                    } else if (itemType == "bitmap") {
                                        // Handle bitmap within textArray
                                        val bitmapData = textItemMap["data"] as? ByteArray
                                        if (bitmapData != null) {
                                            val bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
                                            @Suppress("UNCHECKED_CAST")
                                            val bitmapAttributes = (textItemMap["attributes"] as? Map<String, Int>)
                                            if (bitmapAttributes != null) {
                                                connectorPrinter.printBitmapWithAttributes(bitmap, bitmapAttributes)
                                            } else {
                                                connectorPrinter.printBitmap(bitmap)
                                            }
                                        }
                                    } else {
                                        // The attributes keep Dart-side key names and are
                                        // translated by convertAttributes. Without attributes, an
                                        // empty attribute list is sent, and an item without a
                                        // "text" value is skipped.
                                        val text = textItemMap["text"] as? String
                                        @Suppress("UNCHECKED_CAST")
                                        val attributes = textItemMap["attributes"] as? Map<String, Any?>

                                        if (text != null) {
                                            val textArray = arrayOf(text)
                                            val attributesArray = if (attributes != null) {
                                                listOf(convertAttributes(attributes))
                                            } else {
                                                emptyList()
                                            }

                                            // Each text item is wrapped as a one-element list of a
                                            // text array and its attributes, which is the shape
                                            // printArrayTextWithAttributes takes in printTest too.
                                            connectorPrinter.printArrayTextWithAttributes(
                                                listOf(Pair(textArray, attributesArray))
                                            )

                                        }
                                    }
                                }
                            }
                        }
                        "qrCode" -> {
                            // The top-level qrCode job reads align and size directly from the job
                            // map and passes align through without the swap. So align 1 here
                            // reaches the SDK as 1, while the same value in a textArray QR item
                            // becomes 0.
                            val content = jobMap["content"] as? String
                            val align = jobMap["align"] as? Int ?: 0
                            val size = jobMap["size"] as? Int ?: 200

                            if (content != null) {
                                connectorPrinter.printQRCode(content, align, size)
                            }
                        }
                        "blankLines" -> {
                            // A missing, non-Int, zero or negative count is only logged, and
                            // processing continues with the next job.
                            val lines = jobMap["lines"] as? Int
                            if (lines != null && lines > 0) {
                                connectorPrinter.printBlankLines(lines)
                            } else {
                                Log.w("REDE_HELPER_TAG", "Invalid number of blank lines: $lines")
                            }
                        }
                        "barCode" -> {
                            // Defaults when a field is missing or has the wrong type: align 0,
                            // width 200, height 80, showContent false. Without content the barcode
                            // is skipped.
                            val content = jobMap["content"] as? String
                            val align = jobMap["align"] as? Int ?: 0
                            val width = jobMap["width"] as? Int ?: 200
                            val height = jobMap["height"] as? Int ?: 80
                            val showContent = jobMap["showContent"] as? Boolean ?: false

                            if (content != null) {
                                connectorPrinter.printBarCode(content, align, width, height, showContent)
                            }
                        }
                    }
                }

            } catch (e: InvalidSdkStateException) {
                // Handled in the same way as in printTest, with the same SDK_BUSY code and
                // message.
                Log.w("REDE_HELPER_TAG", "SDK is busy, cannot print now: ${e.message}")
                callback.fail("SDK_BUSY", "O SDK está ocupado processando outra operação. Por favor, aguarde e tente novamente.")
            } catch (e: PrinterException) {
                callback.fail("PRINTER_EXCEPTION", e.message)
            } catch (e: Exception) {
                callback.fail("PRINTING_ERROR", "An unexpected error occurred during printing: ${e.message}")
            }
        })
    }

    /**
     * Translates Dart-side attribute names to SDK keys. Numeric values are narrowed to Int: a
     * Double is truncated, so 17.9 becomes 17, and a Long keeps its low 32 bits. Values of any
     * other type, and keys not listed below, are dropped, so the result can be empty.
     */
    private fun convertAttributes(attributes: Map<String, Any?>): Map<String, Int> {
        val converted = mutableMapOf<String, Int>()

        for ((key, value) in attributes) {
            val intValue = when (value) {
                is Int -> value
                is Double -> value.toInt()
                is Long -> value.toInt()
                else -> continue
            }

            // Only textSize, weight, typeface, align and marginLeft are carried over. Each is
            // stored under the matching key_attributes_* name.
            when (key) {
                "textSize" -> converted["key_attributes_textsize"] = intValue
                "weight" -> converted["key_attributes_weight"] = intValue
                "typeface" -> converted["key_attributes_typeface"] = intValue
                "align" -> {
                    // Swap values 0 and 1; 2 stays, anything else becomes 1
                    val swappedValue = when (intValue) {
                        // Unlike the QR-code swap, an unknown value falls back to 1 here. For
                        // example, align 3 becomes 1 for text but 0 for a QR code inside a
                        // textArray.
                        1 -> 0
                        0 -> 1
                        2 -> 2
                        else -> 1
                    }
                    converted["key_attributes_align"] = swappedValue
                }
                "marginLeft" -> converted["key_attributes_marginleft"] = intValue
            }
        }

        return converted
    }

    /**
     * Missing arguments default to amount 0, type CREDITO_A_VISTA and installments 1, and an
     * unrecognised type string also falls back to CREDITO_A_VISTA. The result is not answered here
     * when the launch succeeds: launchForResult stores it, and onActivityResult answers it with
     * the payment map.
     */
    private fun createPaymentIntent(call: MethodCall, result: MethodChannel.Result) {
        if (activity == null) {
            result.error("NO_ACTIVITY", "Activity not available", null)
            return
        }

        if (redePayments == null) {
            result.error("REDE_PAYMENTS_NULL", "RedePayments not initialized", null)
            return
        }

        try {
            val amount = call.argument<Int>("amount") ?: 0
            val paymentType = call.argument<String>("paymentType") ?: "CREDITO_A_VISTA"
            val installments = call.argument<Int>("installments") ?: 1

            // Map payment type string to FlexTipoPagamento enum
            val flexTipoPagamento = when (paymentType) {
                "CREDITO_A_VISTA" -> FlexTipoPagamento.CREDITO_A_VISTA
                "CREDITO_PARCELADO" -> FlexTipoPagamento.CREDITO_PARCELADO
                "CREDITO_PARCELADO_EMISSOR" -> FlexTipoPagamento.CREDITO_PARCELADO_EMISSOR
                "DEBITO" -> FlexTipoPagamento.DEBITO
                "VOUCHER" -> FlexTipoPagamento.VOUCHER
                "PIX" -> FlexTipoPagamento.PIX
                else -> FlexTipoPagamento.CREDITO_A_VISTA
            }

            // Exceptions thrown while building the intent are caught below.
            // RedePaymentValidationError maps to PAYMENT_VALIDATION_ERROR, and anything else maps
            // to PAYMENT_INTENT_ERROR.
            val builder = redePayments!!.intentForPaymentBuilder(flexTipoPagamento, amount)

            // Set installments only for parcelado payments
            if (installments >= 2 && installments < 100 &&
                (flexTipoPagamento == FlexTipoPagamento.CREDITO_PARCELADO ||
                 flexTipoPagamento == FlexTipoPagamento.CREDITO_PARCELADO_EMISSOR)) {
                // Installments are applied only for the two parcelado types and only for values
                // from 2 to 99. For example, 12 with DEBITO, or 1 with CREDITO_PARCELADO, leaves
                // the builder's default in place.
                builder.setInstallments(installments)
            }

            val intent = builder.build()

            // Store the pending result and launch the intent
            launchForResult(intent, result)


        } catch (e: RedePaymentValidationError) {
            Log.e("REDE_HELPER_TAG", "Payment validation error: ${e.message}", e)
            result.error("PAYMENT_VALIDATION_ERROR", e.message, null)
        } catch (e: Exception) {
            Log.e("REDE_HELPER_TAG", "Payment intent creation error: ${e.message}", e)
            result.error("PAYMENT_INTENT_ERROR", "Failed to create payment intent: ${e.message}", null)
        }
    }

    /**
     * A null, empty or whitespace-only authCode is rejected before the SDK is called. An
     * IllegalArgumentException from the SDK gets its own error code, and the final answer arrives
     * through onActivityResult.
     */
    private fun createReversalIntent(call: MethodCall, result: MethodChannel.Result) {
        if (activity == null) {
            result.error("NO_ACTIVITY", "Activity not available", null)
            return
        }

        if (redePayments == null) {
            result.error("REDE_PAYMENTS_NULL", "RedePayments not initialized", null)
            return
        }

        try {
            // Extract the authorization code from the method call
            val authCode = call.argument<String>("authCode")
            if (authCode.isNullOrBlank()) {
                result.error("INVALID_AUTH_CODE", "Authorization code is required for reversal", null)
                return
            }


            // Create reversal intent using the SDK
            val intent = redePayments!!.intentForReversal(authCode)

            // Store the pending result and launch the intent
            launchForResult(intent, result)


        } catch (e: IllegalArgumentException) {
            Log.e("REDE_HELPER_TAG", "Reversal argument error: ${e.message}", e)
            result.error("REVERSAL_ARGUMENT_ERROR", e.message, null)
        } catch (e: Exception) {
            Log.e("REDE_HELPER_TAG", "Reversal intent creation error: ${e.message}", e)
            result.error("REVERSAL_INTENT_ERROR", "Failed to create reversal intent: ${e.message}", null)
        }
    }

    /**
     * Takes no arguments from the call. Like payments and reversals, its outcome is answered later
     * by onActivityResult.
     */
    private fun createReprintIntent(result: MethodChannel.Result) {
        if (activity == null) {
            result.error("NO_ACTIVITY", "Activity not available", null)
            return
        }

        if (redePayments == null) {
            result.error("REDE_PAYMENTS_NULL", "RedePayments not initialized", null)
            return
        }

        try {

            // Create reprint intent using the SDK
            val intent = redePayments!!.intentForReprint()

            // Store the pending result and launch the intent
            launchForResult(intent, result)


        } catch (e: Exception) {
            Log.e("REDE_HELPER_TAG", "Reprint intent creation error: ${e.message}", e)
            result.error("REPRINT_INTENT_ERROR", "Failed to create reprint intent: ${e.message}", null)
        }
    }

    /**
     * Refused while another operation is pending; the result is kept only once the launch
     * succeeded, so a failed launch leaves no operation pending.
     */
    private fun launchForResult(intent: Intent, result: MethodChannel.Result) {
        if (pendingResult != null) {
            result.error("OPERATION_IN_PROGRESS", "Another operation is still pending", null)
            return
        }
        // Every caller returns early when activity is null, so the !! relies on those checks. All
        // three intent kinds share PAYMENT_REQUEST_CODE, so onActivityResult treats any of their
        // outcomes the same way.
        activity!!.startActivityForResult(intent, PAYMENT_REQUEST_CODE)
        pendingResult = result
    }

    /**
     * Each group of optional fields has its own try block, so an accessor that throws drops only
     * its group and a partial map is still returned. Receipt values are copied into the nested
     * "receipt" map, and some are also copied to the top level under other names: flag becomes
     * brandName and maskedPan becomes cardNumber.
     */
    private fun paymentToMap(payment: Payment): HashMap<String, Any?> {
        val paymentMap = HashMap<String, Any?>()

        // Simple status mapping based on payment.status property
        paymentMap["status"] = when (payment.status) {
            // Any status other than these three is reported as "UNKNOWN", so the map always has a
            // status.
            PaymentStatus.AUTHORIZED -> "AUTHORIZED"
            PaymentStatus.DECLINED -> "DECLINED"
            PaymentStatus.FAILED -> "FAILED"
            else -> "UNKNOWN"
        }

        // Add basic payment data if accessible
        try {
            // Both values are read in one try block, so if getAmount throws, installments is left
            // out as well.
            paymentMap["amount"] = payment.getAmount()
            paymentMap["installments"] = payment.getInstallments()
        } catch (e: Exception) {
            // These methods might not be accessible, continue without them
            Log.w("REDE_HELPER_TAG", "Error accessing payment amount/installments: ${e.message}")
        }

        // Add payment type if accessible
        try {
            val paymentType = payment.getPaymentType()
            if (paymentType != null) {
                paymentMap["paymentType"] = when (paymentType) {
                    FlexTipoPagamento.CREDITO_A_VISTA -> "CREDITO_A_VISTA"
                    FlexTipoPagamento.CREDITO_PARCELADO -> "CREDITO_PARCELADO"
                    FlexTipoPagamento.CREDITO_PARCELADO_EMISSOR -> "CREDITO_PARCELADO_EMISSOR"
                    FlexTipoPagamento.DEBITO -> "DEBITO"
                    FlexTipoPagamento.VOUCHER -> "VOUCHER"
                    FlexTipoPagamento.PIX -> "PIX"
                    else -> "UNKNOWN"
                }
            }
        } catch (e: Exception) {
            // Payment type might not be accessible, continue without it
            Log.w("REDE_HELPER_TAG", "Error accessing payment type: ${e.message}")
        }

        // Extract receipt information
        try {
            // The transactionId read is inside this try block, so an exception from a receipt
            // accessor also drops transactionId. When the receipt is null, transactionId is still
            // read.
            val receipt = payment.getReceipt()

            if (receipt != null) {
                val receiptMap = HashMap<String, Any?>()

                // Get full receipt text
                receiptMap["fullReceipt"] = receipt.toString()

                // Extract data from receipt
                receipt.getNSU()?.let { receiptMap["nsu"] = it }
                receipt.getAUTO()?.let { receiptMap["authorizationCode"] = it }
                receipt.maskedPan?.let { receiptMap["maskedPan"] = it }
                receipt.cardHolderName?.let { receiptMap["cardHolderName"] = it }
                receipt.issuerName?.let { receiptMap["issuerName"] = it }
                receipt.flag?.let { receiptMap["flag"] = it }
                receipt.operationType?.let { receiptMap["operationType"] = it }
                receipt.terminalNumber?.let { receiptMap["terminalNumber"] = it }
                receipt.storeName?.let { receiptMap["storeName"] = it }
                receipt.cnpj?.let { receiptMap["cnpj"] = it }
                receipt.pixTransactionId?.let { receiptMap["pixTransactionId"] = it }
                // These three values are stored without a null check, unlike the let-guarded
                // fields above, so the keys are present even when the values are null.
                receiptMap["installments"] = receipt.installments
                receiptMap["installmentValue"] = receipt.installmentValue
                receiptMap["value"] = receipt.value

                paymentMap["receipt"] = receiptMap

                // Set top-level fields with data from receipt
                receipt.flag?.let { paymentMap["brandName"] = it }
                receipt.cardHolderName?.let { paymentMap["cardHolderName"] = it }
                receipt.maskedPan?.let { paymentMap["cardNumber"] = it }
                receipt.getAUTO()?.let { paymentMap["authorizationCode"] = it }
            }

            // Transaction ID from payment if available
            payment.getTransactionNumber()?.let { paymentMap["transactionId"] = it }
        } catch (e: Exception) {
            // Receipt might not be accessible, continue without it
            Log.w("REDE_HELPER_TAG", "Error accessing receipt: ${e.message}")
        }

        return paymentMap
    }

    /**
     * Registers for activity results, stores the activity and creates the SDK and payments objects
     * bound to it. If newInstance throws, both fields keep their earlier values. If only
     * getRedePayments throws, redeSdk is updated and redePayments is not.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        binding.addActivityResultListener(this)
        activity = binding.activity
        activityBinding = binding

        // Initialize Rede SDK when activity is available
        if (activity != null) {
            try {
                redeSdk = IRedeSdk.newInstance(activity!!)
                redePayments = redeSdk?.getRedePayments(activity!!)
            } catch (e: Exception) {
                Log.e("REDE_HELPER_TAG", "Failed to initialize Rede SDK: ${e.message}", e)
                // Don't let this crash the plugin
            }
        }
    }

    /**
     * Only the listener and the activity are dropped. The SDK objects and pendingResult are not
     * touched, and the SDK objects are replaced on reattach.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activityBinding?.removeActivityResultListener(this)
        activity = null
    }

    /**
     * Repeats the attach steps for the new activity, replacing the SDK objects bound to the
     * previous one.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        binding.addActivityResultListener(this)
        activity = binding.activity
        activityBinding = binding

        // Re-initialize Rede SDK when activity is re-attached
        if (activity != null) {
            try {
                redeSdk = IRedeSdk.newInstance(activity!!)
                redePayments = redeSdk?.getRedePayments(activity!!)
            } catch (e: Exception) {
                Log.e("REDE_HELPER_TAG", "Failed to re-initialize Rede SDK: ${e.message}", e)
                // Don't let this crash the plugin
            }
        }
    }

    /**
     * Same as the config-change detach, so redeSdk and redePayments remain set after the activity
     * is gone.
     */
    override fun onDetachedFromActivity() {
        activityBinding?.removeActivityResultListener(this)
        activity = null
    }

    /**
     * Claims only PAYMENT_REQUEST_CODE and returns true for it, so other codes go to other
     * listeners. Each branch answers pendingResult at most once, and finally clears it even when
     * processing throws, so the next launch is accepted. With nothing pending, the outcome is
     * consumed without an answer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == PAYMENT_REQUEST_CODE) {
            try {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (data != null) {
                            val payment = RedePayments.getPaymentFromIntent(data)

                            if (payment != null) {
                                val paymentMap = paymentToMap(payment)
                                pendingResult?.success(paymentMap)
                            } else {
                                pendingResult?.error("PAYMENT_NULL", "Payment data is null", null)
                            }
                        } else {
                            pendingResult?.error("NO_DATA", "No payment data received", null)
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        // A cancellation is answered as success with status CANCELLED rather than
                        // as an error. This matches the status key of the payment map, so Dart
                        // callers distinguish outcomes by status.
                        val cancelResult = hashMapOf(
                            "status" to "CANCELLED",
                            "errorMessage" to "Operation was canceled by user"
                        )
                        pendingResult?.success(cancelResult)
                    }
                    else -> {
                        pendingResult?.error("UNKNOWN_RESULT", "Unknown result code: $resultCode", null)
                    }
                }
            } catch (e: Exception) {
                Log.e("REDE_HELPER_TAG", "Payment result processing error: ${e.message}", e)
                pendingResult?.error("PAYMENT_RESULT_ERROR", "Failed to process payment result: ${e.message}", null)
            } finally {
                pendingResult = null
            }
            return true
        }
        return false
    }

    companion object {
        /**
         * Shared by the payment, reversal and reprint launches. Any activity result carrying this
         * code is treated as the answer to the pending operation.
         */
        const val PAYMENT_REQUEST_CODE = 1001
    }
}
