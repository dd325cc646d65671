/*
 * Runs one card transaction on the pinpad, from card detection to the final result. It chooses
 * which events to wait for, then branches on whether a magstripe swipe, a contact chip or a
 * contactless tap arrives. For chips it reads the card, runs the chip step, online processing and
 * the finish step, in that order. Each stage reports to coreEmvCallback through the active*
 * extension functions, while controller supplies the pinpad, terminal settings, AID tables and
 * helpers. Pal and pinpad failures become a result on the callback, unless the coroutine scope was
 * already cancelled.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.enums.orUndefined
import br.com.calnolio.payment.domain.event.EventDetectionConfig
import br.com.calnolio.payment.domain.event.EventEnum
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.transaction.SmartCardTransaction
import br.com.calnolio.payment.domain.transaction.Transaction
import br.com.calnolio.payment.domain.transaction.TransactionFinalStatusEnum
import br.com.calnolio.payment.domain.transaction.TransactionStatusEnum
import br.com.calnolio.selvetix.bcap.compiler.generated.DeserializerUtils
import br.com.calnolio.selvetix.bcap.compiler.generated.SerializerUtils
import codec.tlv.TLVDataList
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.api.bc.ext.checkEventOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.finishChipOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getCardOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getDUKPTOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getTimeStampOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.goOnChipOrThrows
import br.com.calnolio.selvetix.pal.hal.TerminalSettingsConfigs
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.command.detectPresence
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.detection.detectRemoval
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.toPalException
import br.com.calnolio.selvetix.pal.hal.extensions.activeCardInsertedOrSwiped
import br.com.calnolio.selvetix.pal.hal.extensions.activeCheckApplicationSelection
import br.com.calnolio.selvetix.pal.hal.extensions.activeCheckCvmRules
import br.com.calnolio.selvetix.pal.hal.extensions.activeHasFallbackEnabled
import br.com.calnolio.selvetix.pal.hal.extensions.activeInputAmount
import br.com.calnolio.selvetix.pal.hal.extensions.activeInsertCard
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnMagFlow
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnResult
import br.com.calnolio.selvetix.pal.hal.extensions.activePassiveOnlineProc
import br.com.calnolio.selvetix.pal.hal.extensions.activeReTapCard
import br.com.calnolio.selvetix.pal.hal.extensions.activeRequiredTags
import br.com.calnolio.selvetix.pal.hal.extensions.extractIssuerScriptResult
import br.com.calnolio.selvetix.pal.hal.extensions.extractTags
import br.com.calnolio.selvetix.pal.hal.extensions.getOrFalse
import br.com.calnolio.selvetix.pal.hal.extensions.isZeroBytesIssuerScriptResults
import br.com.calnolio.selvetix.pal.hal.extensions.prefixWithLen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds the callback that receives prompts and results, the controller that owns the pinpad and
 * configuration, and the listener handed to card-removal detection.
 */
internal class CardProcessorControllerDescriptiveProcess(
    private val coreEmvCallback: PaymentApi.EmvCallback,
    private val controller: CardProcessorController,
    private val removeCardListener: InternalFlow.RemoveCardListener
) {
    /**
     * Must run inside a coroutine. scope launches the re-tap notifications alongside this flow,
     * and on failure it is checked so that no result is delivered after cancellation.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // with makes the callback the receiver, so unqualified calls such as
        // currentTransactionType and the active* functions act on coreEmvCallback.
        with (coreEmvCallback) {
            try {
                val hasFallbackEnabled = activeHasFallbackEnabled()
                // transTypeEnum is non-null from here on, so appType and isExtendedAIDApplied are
                // read without null checks.
                val transTypeEnum = currentTransactionType.orUndefined()
                val appType = transTypeEnum.appType
                // originalAmount decides whether contactless is offered and goes into the
                // card-read Transaction. The chip step later reads the amount again with a fresh
                // activeInputAmount call.
                val originalAmount = activeInputAmount()
                // first DUKPT key slot present on the pinpad wins
                val dukptKsn = try {
                    // Only whether the call succeeds matters here. Its return value is discarded,
                    // and the KSN string is picked by which slot answered.
                    controller.pinpad.getDUKPTOrThrows("316")
                    "31600000000000000000000000000000000"
                } catch (ex: PinpadException) {
                    // If the first probe fails, the second is tried; if that also fails, the last
                    // string is used without probing, so this expression never throws a
                    // PinpadException.
                    try {
                        controller.pinpad.getDUKPTOrThrows("308")
                        "30800000000000000000000000000000000"
                    } catch (ex: PinpadException) {
                        "30500000000000000000000000000000000"
                    }
                }
                // set to 1 when the contactless interface is offered to the card
                var contactlessFlag = 0
                // A card already present skips the insert prompt and the event wait, and is
                // treated below as a contact event.
                val isCardPresent = controller.pinpad.detectPresence()
                if (!isCardPresent) {
                    // The prompt flag is true only when contactless is allowed in settings and
                    // fallback is off; for example, contactless enabled with fallback on gives
                    // activeInsertCard(false). Unlike detectedEvent below, this test ignores the
                    // amount, so a zero amount can still prompt with true.
                    if (!controller.terminalSettings.getOrFalse(TerminalSettingsConfigs.isContactlessDisabled) && !hasFallbackEnabled) {
                        activeInsertCard(true)
                    } else {
                        activeInsertCard(false)
                    }
                }

                // Contactless is offered only when settings allow it, the amount is non-zero and
                // fallback is off. contactlessFlag records this so that contactlessEnabled matches the
                // event set sent to the pinpad.
                val detectedEvent = if (!controller.terminalSettings.getOrFalse(TerminalSettingsConfigs.isContactlessDisabled) && originalAmount != 0) {
                    // With fallback active, a tap is not accepted; only a swipe or a chip
                    // insertion is waited for.
                    if (hasFallbackEnabled)
                        setOf(EventEnum.MAGSTRIPE, EventEnum.CONTACT)
                    else {
                        contactlessFlag = 1
                        setOf(EventEnum.MAGSTRIPE, EventEnum.CONTACT, EventEnum.CONTACTLESS)
                    }
                } else
                    setOf(EventEnum.MAGSTRIPE, EventEnum.CONTACT)

                // For a present card the CONTACT name is produced locally, so deserialize yields
                // CONTACT without asking the pinpad. Otherwise checkEventOrThrows waits on the
                // pinpad for one of detectedEvent and returns that event's serialized string.
                val eventName = if (isCardPresent)
                    EventEnum.CONTACT.serialize()
                else
                    controller.pinpad.checkEventOrThrows(EventDetectionConfig(detectedEvent).serialize())

                val event = EventEnum.deserialize(eventName)
                controller.checkIfContactlessTimeout(event, eventName)

                // The labelled run lets each branch leave with return@process, which skips the
                // remaining steps but still reaches card-removal detection after the block.
                run process@{
                    if (event == EventEnum.MAGSTRIPE) {
                        activeCardInsertedOrSwiped(false)
                        // For a swipe, the event string itself carries the track data, so it is
                        // deserialized instead of being read with another pinpad command. A null
                        // parse throws a NullPointerException, which none of the catch clauses
                        // below handles.
                        val tracks = DeserializerUtils.deserializeCardEventTracks(eventName)
                            ?: throw NullPointerException("null cannot be cast to non-null type br.com.calnolio.payment.domain.cards.CardEventTracks")
                        activeOnMagFlow(
                            tracks.tracks,
                            controller.terminalSettings.getOrFalse(TerminalSettingsConfigs.isDccEnabled)
                        )
                        return@process
                    }

                    activeCardInsertedOrSwiped(true)
                    // The timestamp is read once, so the filtered read, the unfiltered retry and
                    // the re-tap read all send the same value.
                    val timeStamp = controller.pinpad.getTimeStampOrThrows("16")
                    // dualGcr requires a contact event, a type with extended AIDs applied and
                    // terminal support, so a contactless tap never takes the filtered path.
                    val dualGcr = event == EventEnum.CONTACT &&
                            transTypeEnum.isExtendedAIDApplied &&
                            controller.terminalSettings.getOrFalse(TerminalSettingsConfigs.isDualGCRForExtendedAidSupported)

                    // The filtered read sends the FILTERED type with the AppTypeFilter's
                    // serialized form and size and sets datetime. The plain read leaves filter and
                    // datetime at the Transaction defaults.
                    val smartCardTransaction = if (dualGcr) {
                        val appFilter = AppTypeFilter(
                            transTypeEnum
                        )
                        Transaction(
                            datetime = controller.dateFactory(),
                            transactionType = TransTypeEnum.FILTERED.appType,
                            amount = originalAmount, timestamp = timeStamp,
                            filter = appFilter.serialize(),
                            filterSize = appFilter.size,
                            contactlessEnabled = contactlessFlag
                        )
                    } else
                        Transaction(
                            transactionType = appType,
                            amount = originalAmount, timestamp = timeStamp,
                            contactlessEnabled = contactlessFlag
                        )

                    // Each retry branch must return the same raw card-read response string,
                    // because the code after the try treats all of them alike. Any other result
                    // code rethrows.
                    val gcr = try {
                        controller.pinpad.getCardOrThrows(
                            SerializerUtils.serialize(smartCardTransaction),
                            "845F345F2A9F425F285F2A9F349F71".prefixWithLen()
                        )
                    } catch (ex: PinpadException) {
                        when (
                            ex.result.resultCode
                        ) {
                            // read again without the extended AID filter
                            70 ->
                                if (dualGcr) {
                                    // The copy keeps amount, timestamp, datetime and contactlessEnabled. It
                                    // resets transactionType to the plain appType and clears
                                    // filter and filterSize together, so the count never
                                    // describes a filter that is no longer sent.
                                    val out = smartCardTransaction
                                        .copy(
                                            transactionType = appType,
                                            filterSize = 0,
                                            filter = ""
                                        )
                                    controller.pinpad.getCardOrThrows(
                                        SerializerUtils.serialize(out),
                                        "845F345F2A9F425F285F2A9F349F71".prefixWithLen()
                                    )
                                } else
                                    throw ex
                            // the card has to be tapped again
                            86 -> {
                                // The notifications are launched so they run alongside while this
                                // coroutine prompts, waits cdcvmTime and then waits for the new
                                // tap.
                                scope.launch { controller.notifyReTapCard() }
                                activeReTapCard()
                                delay(controller.cdcvmTime)
                                scope.launch { controller.notifyReTapCardDetection() }
                                // Only CONTACTLESS is accepted for the re-tap. The event goes
                                // through the same timeout check as the first one, and then the
                                // unchanged smartCardTransaction is read again; a second failure
                                // propagates out of the handler.
                                val reTapEvent = controller.pinpad.checkEventOrThrows(
                                    EventDetectionConfig(setOf(EventEnum.CONTACTLESS)).serialize()
                                )
                                controller.checkIfContactlessTimeout(event, reTapEvent)
                                controller.pinpad.getCardOrThrows(
                                    SerializerUtils.serialize(smartCardTransaction),
                                    "845F345F2A9F425F285F2A9F349F71".prefixWithLen()
                                )
                            }
                            else -> throw ex
                        }
                    }

                    // cardInfo supplies the capture mode, label and AID index. gcrTlv holds the
                    // tags extracted from the same response, and both go to preProcessTrans.
                    val cardInfo = DeserializerUtils.deserializeCardData(gcr)
                        ?: throw NullPointerException("null cannot be cast to non-null type br.com.calnolio.payment.domain.datamodel.CardInfo.CardData")
                    val gcrTlv = gcr.extractTags("GCR")
                    val mode = cardInfo.toCardInfo().captureMode

                    // A chip-path read that reports MAG capture is rejected with PalException(-2,
                    // -210), which the catch below turns into a result.
                    if (mode == CardInfo.CaptureModeEnum.MAG)
                        throw PalException(-2, -210)
                    val cachedTransInfo = controller.preProcessTrans(cardInfo, gcrTlv)

                    // If the callback rejects the selected application, the block ends without a
                    // result call and goes on to removal detection.
                    if (!activeCheckApplicationSelection(
                            cachedTransInfo.aid, cachedTransInfo.pan, cardInfo.label
                        )
                    ) return@process

                    // For PICC_MAG the chip step is skipped and goResponse is null. Later steps
                    // then use ctlsMagstripe PIN info and send no finish command.
                    val goResponse = if (mode != CardInfo.CaptureModeEnum.PICC_MAG) {
                        val amount = activeInputAmount()
                        val aid = controller.tables.queryAidByIndex(cardInfo.aidIndex)
                        // cltsCvmLimit is null when no AID matches the index or its limit text is
                        // not a number; for example, "abc" gives null.
                        val cltsCvmLimit = aid?.cltsCvmLimit?.toLongOrNull()
                        // getDcc runs only when shouldOfferQuotation returns true and mode is
                        // non-null. The quotation check itself still runs with an empty mode name
                        // when mode is null.
                        if (controller.shouldOfferQuotation(
                                amount, mode?.name.orEmpty(),
                                cltsCvmLimit,
                                cachedTransInfo.applicationCurrencyCode.orEmpty(),
                                cachedTransInfo.issuerCountryCode.orEmpty()
                            ) && mode != null
                        ) {
                            getDcc(cachedTransInfo.pan, mode)
                        }

                        // Stored in runtimeProperties before goOnChipOrThrows, so the bypass
                        // decision is already set when the chip step runs.
                        controller.pinpad.runtimeProperties["BYPASS_ALLOWED"] = controller.checkIfBypassPIN(
                            mode, cachedTransInfo
                        )

                        val requiredTags = activeRequiredTags(mode).joinToString("")

                        // The chip-step input carries the freshly read amount and the KSN chosen
                        // at the start.
                        val go = SmartCardTransaction(
                            amount = amount, pinInfo = dukptKsn
                        )

                        controller.pinpad.goOnChipOrThrows(
                            SerializerUtils.serialize(go), requiredTags.prefixWithLen(),
                            "5F2A9F349F71".prefixWithLen()
                        ).also {
                            // onClosePed fires only after goOnChipOrThrows returns; when it
                            // throws, the catch clauses call it instead.
                            StonePedActivity.onClosePed?.invoke()
                        }
                    } else null

                    // deserialize is also called with null on the PICC_MAG path. A DENIED status
                    // reports result code -7 with the mode name and ends the block.
                    if (TransactionStatusEnum.deserialize(goResponse) == TransactionStatusEnum.DENIED) {
                        val result = Result.builder()
                            .resultCode(-7)
                            .message(mode?.name).build()
                        activeOnResult(result)
                        return@process
                    }
                    // If the chip response yields no PIN info, the ctlsMagstripe default is used,
                    // the same as on the PICC_MAG path.
                    val selectedPin = if (goResponse != null) {
                        val output = DeserializerUtils.deserializeSmartCardTransactionOutput(goResponse)
                            ?: throw NullPointerException("null cannot be cast to non-null type br.com.calnolio.payment.domain.datamodel.PinCryptInfo.SmartCardTransactionOutput")
                        output.toPinCryptInfo() ?: PinCryptInfo.ctlsMagstripe()
                    } else
                        PinCryptInfo.ctlsMagstripe()
                    val tagsWant = goResponse?.extractTags("GOC")
                    // cltsCvmLimit from the chip branch is out of scope here, so the AID is
                    // queried again. The value is null under the same conditions.
                    val cvmLimit = controller.tables.queryAidByIndex(cardInfo.aidIndex)?.cltsCvmLimit?.toLongOrNull()

                    activeCheckCvmRules(tagsWant, cvmLimit)
                    // captureMode is set after the CVM check and before online processing, which
                    // receives selectedPin.
                    selectedPin.captureMode = mode

                    // A null online result aborts with PalException(-2, -209).
                    val onlineResult = activePassiveOnlineProc(tagsWant, cachedTransInfo, selectedPin)
                        ?: throw PalException(-2, -209)

                    // For a contactless event, an online result code of "1023" turns into a
                    // failure with category -38 and result -3 before any finish step runs.
                    if (event == EventEnum.CONTACTLESS && onlineResult.resultCode == "1023") {
                        throw PalException(
                            Result.builder().categoryCode(-38).resultCode(-3).build()
                        )
                    }

                    val captureTags = requiredCaptureTags().joinToString("")
                    // The capture mode is recomputed with the same expression as mode, so PICC_MAG
                    // again yields no finish response.
                    val finishResponse = if (cardInfo.toCardInfo().captureMode != CardInfo.CaptureModeEnum.PICC_MAG)
                        controller.pinpad.finishChipOrThrows(
                            SerializerUtils.serialize(onlineResult),
                            captureTags.prefixWithLen()
                        )
                    else null

                    // iccRelatedData starts as the FNC tags of the finish response, or null when
                    // no finish step ran.
                    var iccRelatedData = finishResponse?.extractTags("FNC")
                    // append the issuer script results when the card response lacks them
                    if (!TLVDataList.fromBinary(iccRelatedData ?: "").contains("9F5B")) {
                        // Any exception while extracting the script result is caught and ignored,
                        // leaving iccRelatedData unchanged.
                        try {
                            val issuerScriptResult = finishResponse?.extractIssuerScriptResult() ?: ""
                            if (!issuerScriptResult.isZeroBytesIssuerScriptResults()) {
                                iccRelatedData = (iccRelatedData ?: "") + "9F5B" + issuerScriptResult
                            }
                        } catch (ex: Exception) {
                        }
                    }

                    // Without a finish response, null is passed to toResultCode together with the
                    // online outcome and code.
                    val finishChipStatus = when {
                        null == finishResponse -> null
                        else -> TransactionFinalStatusEnum.deserialize(finishResponse)
                    }

                    val code = TransactionFinalStatusEnum.toResultCode(
                        finishChipStatus, onlineResult.onlineResult, onlineResult.resultCode
                    )

                    // The online result code becomes the message only when online processing
                    // FAILED; otherwise the message is null.
                    val message = when {
                        PaymentOnlineResult.OnlineResultEnum.FAILED == onlineResult.onlineResult ->
                            onlineResult.resultCode
                        else -> null
                    }

                    // Sends the result on every chip and contactless run that reaches this point.
                    // The magstripe path hands over to activeOnMagFlow instead.
                    activeOnResult(
                        Result.builder()
                            .resultCode(code)
                            .message(message)
                            .iccRelatedData(iccRelatedData)
                            .build()
                    )
                }

                // Reached after every normal exit from the process block, including the magstripe
                // path and the early returns.
                controller.pinpad.detectRemoval(removeCardListener)
            } catch (ex: PalException) {
                StonePedActivity.onClosePed?.invoke()
                // If the scope is no longer active, the failure is dropped with no result and no
                // removal wait. Otherwise it becomes a result, and removal detection runs with its
                // own failure ignored by runCatching.
                if (!scope.isActive) return

                activeOnResult(ex.toResult())
                runCatching { controller.pinpad.detectRemoval(removeCardListener) }
            } catch (ex: PinpadException) {
                // Behaves like the PalException handler, after the pinpad error is converted with
                // toPalException.
                StonePedActivity.onClosePed?.invoke()
                if (!scope.isActive)
                    return

                activeOnResult(ex.toPalException().toResult())
                runCatching { controller.pinpad.detectRemoval(removeCardListener) }
            } catch (ex: IllegalStateException) {
                // An IllegalStateException is only logged: no result is sent, onClosePed is not
                // called and removal is not awaited.
                controller.logger.info("already cancelled ", ex)
            }
        } // with
    }
}
