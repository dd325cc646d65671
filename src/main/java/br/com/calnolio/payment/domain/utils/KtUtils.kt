/*
 * Masks card track data and finds AID entries in a loaded list.
 */
package br.com.calnolio.payment.domain.utils

import br.com.calnolio.payment.domain.datamodel.Aid

object KtUtils {

    /**
     * Util function to mask card data
     */
    @JvmStatic
    fun maskedTrack(pan: String, track: String): String {
        // All but the last four PAN characters become asterisks, e.g. a 16-digit PAN gives 12
        // asterisks then its last four; four or fewer stay unmasked.
        val panLength: Int = (pan.length - 4).coerceAtLeast(0)
        val maskedPan = pan.replaceRange(0.until(panLength), "*".repeat(panLength))
        // The masked PAN overwrites the track's leading characters; a track shorter than it is
        // returned unchanged.
        return track.takeIf { it.length >= maskedPan.length }?.replaceRange(
            maskedPan.indices,
            maskedPan
        ) ?: track
    }

    @JvmStatic
    fun getAppLabelByLoadedAid(aid: String, aidList: List<Aid>): String {
        return getAidInfo(aid, aidList)?.appName ?: ""
    }

    /**
     * Returns the first entry whose aid matches ignoring case, or null when none does.
     */
    fun getAidInfo(aid: String, aidList: List<Aid>): Aid? {
        for (aidItem in aidList) {
            if (aidItem.aid.equals(aid, true)) {
                return aidItem
            }
        }
        return null
    }
}
