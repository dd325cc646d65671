package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.analytics.AnalyticsTimesEvent
import br.com.calnolio.payment.domain.datamodel.Aid
import br.com.calnolio.payment.domain.datamodel.CachedTransInfo
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.datamodel.Capk
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo
import br.com.calnolio.payment.domain.datamodel.PinLayoutConfig
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.datamodel.TerminalInfo
import br.com.calnolio.payment.domain.enums.TransTypeEnum

interface PaymentApi {
 val currentKSN: String?

 @Deprecated("")
 val isCardInserted: Boolean

 val isPedCustomAsteriskSupported: Boolean
 fun addCapkList(capks: List<Capk>)
 fun addAidList(aids: List<Aid>)

 fun setTerminalInfo(terminalInfo: TerminalInfo?)

 @Deprecated("")
 fun setPinDefaultLayoutUsage(mustUse: Boolean)

 /**
  * Use this overload; the single-argument form is deprecated.
  */
 fun setPinDefaultLayoutUsage(
  mustUse: Boolean,
  pinLayoutConfig: PinLayoutConfig,
 )

 fun setCallback(emvCallback: EmvCallback)
 /**
  * Multi-tag form of getTLVByEmvTag; both return their TLV data as one String.
  */
 fun getTLVByEmvTags(tags: Array<String>): String

 fun detectCard(
  detectCardListener: DetectCardListener,
  allowFallback: Boolean,
 )

 fun cancelCardRead()

 fun readCardInfo(readCardInfoListener: ReadCardInfoListener)
 fun getTLVByEmvTag(tag: String): String
 fun getCheckedPinDukptEncryption(data: String): Array<String>
 fun getPinDukptEncryption(data: String): Array<String>
 fun stopProcess()
 /**
  * setCardRemoval takes InternalFlow.RemoveCardListener, while detectCardRemoval takes the
  * separate RemoveCardListener type.
  */
 fun setCardRemoval(removeCardListener: InternalFlow.RemoveCardListener)
 fun detectCardRemoval(removeCardListener: RemoveCardListener)
 fun process()
 fun resetControlVars()
 fun finish()

 /**
  * Implemented by the caller; joins PIN-entry and timing callbacks with the EMV flow hooks.
  */
 interface EmvCallback : EmvPinCallback, AnalyticsEvents {
  fun onlineProc(pinCryptInfo: PinCryptInfo?): PaymentOnlineResult?

  fun passiveOnlineProc(
    chipTlvList: String?,
    transInfo: CachedTransInfo?,
    pinCryptInfo: PinCryptInfo?,
   ): PaymentOnlineResult?

  fun onMagFlow(
    tracks: Array<out String?>,
    readCard: Boolean,
    isDccEnabled: Boolean,
   )

  fun onMagReadCardInfo(
    tracks: Array<out String?>?,
    readCardInfoListener: ReadCardInfoListener?,
   )

  // readCard defaults to true for Kotlin callers; Java callers must pass it explicitly.
  fun insertCard(readCard: Boolean = true)
  fun insertPassword(online: Boolean, tries: Int)
  fun checkApplicationSelection(
    selectedAid: String,
    pan: String,
    cardAppLabel: String,
   ): Boolean

  fun onResult(result: Result)
  // May be null; orUndefined() maps null to UNDEFINED.
  val currentTransactionType: TransTypeEnum?
  fun getDcc(
    maskedPan: String,
    captureModeEnum: CardInfo.CaptureModeEnum,
   )

  fun hasFallbackEnabled(): Boolean
  val currentAmount: Int
  fun cardInsertedOrSwiped(isChipFallback: Boolean)
  fun reTapCard()
  fun requiredTags(captureMode: CardInfo.CaptureModeEnum?): Array<String>

  /**
   * Use this method to check CVM list if you want for your terminal.
   *
   * @param chipTlvList TLV list read from the card
   * @param cvmLimit CVM limit
   */
  fun checkCvmRules(chipTlvList: String?, cvmLimit: Long?)

  fun requiredCaptureTags(): Array<String>
  fun appSel(candidateAppInfos: Array<CandidateAppInfo>?): Int
  fun inputAmount(): Int
  fun showDefaultPinLayout(
    pinLayoutConfig: PinLayoutConfig,
    isOnlinePin: Boolean,
   )
 }

 /**
  * Same shape as AnalyticsListener.onTimeEvent but a separate type, so implementing one does not
  * satisfy the other.
  */
 interface AnalyticsEvents {
  fun onTimeEvent(
    name: String,
    type: AnalyticsTimesEvent.Type,
    time: Long,
   )
 }

 interface EmvPinCallback {
  /**
   * This method is used when you want to erase the latest digited pin
   * Do it **only if** you are using your custom pin pad and you want to erase some pin digits
   */
  fun removePinData()

  /**
   * This method is used when you want to increment a pin digit
   * Do it **only if** you are using your custom pin pad and you want to increment some pin digits
   */
  fun incrementPinData()

  /**
   * This method is used when you want to erase all pin values
   * Do it **only if** you are using your custom pin pad and you want to erase all pin digits
   */
  fun erasePinData()

  fun showPinContainer()
 }
}
