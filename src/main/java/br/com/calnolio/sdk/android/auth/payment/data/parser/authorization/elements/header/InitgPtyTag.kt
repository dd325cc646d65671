/*
 * Writes an InitgPty element holding a ShrtNm built from the app's internal name and version, then
 * an Id holding the package name. When the app info is null, both children are written with empty
 * text.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.header

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.IdTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.ShrtNmTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiAppInfo
import org.xmlpull.v1.XmlSerializer

class InitgPtyTag(
    private val shrtNmTag: ShrtNmTag = ShrtNmTag(),
    private val idTag: IdTag = IdTag()
) : AbstractTag<ApiAppInfo>() {

    override fun serialize(xml: XmlSerializer, dataClass: ApiAppInfo?) {
        openAndCloseTag(xml, TAG) {
            shrtNmTag.serialize(xml, buildShortName(dataClass))
            idTag.serialize(xml, dataClass?.packageName)
        }
    }

    /**
     * Appends " v" plus the version and cuts the name so the whole fits 35 characters. For
     * example, a 40-character name with version 1.2 gives a 5-character suffix, so the name is cut
     * to 30 and the result is 35 long.
     */
    private fun buildShortName(dataClass: ApiAppInfo?): String? {
        return dataClass?.let {
            val truncatedVersion = " v${it.version}"
            // The comparison is strict, so a name plus suffix of exactly 35 characters is kept
            // whole.
            val internalName = if ((it.internalName.length + truncatedVersion.length) > MAX_SHORTNAME_SIZE)
                it.internalName.substring(0, MAX_SHORTNAME_SIZE - truncatedVersion.length)
            else
                it.internalName

            "${internalName}${truncatedVersion}"
        }
    }

    companion object {
        private const val TAG = "InitgPty"
        const val MAX_SHORTNAME_SIZE = 35
    }
}
