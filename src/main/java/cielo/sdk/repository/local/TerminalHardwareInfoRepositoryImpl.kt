/*
 * Answers terminal hardware queries by reading a map of values from a content provider URI through
 * SingleLineQueryProvider and returning the requested key's value as text. Each public getter
 * passes its key to mapField, which reads the shared lazily loaded map.
 */
package cielo.sdk.repository.local

import android.content.Context
import cielo.sdk.utils.SingleLineQueryProvider

private const val URI_HARDWARE_INFO: String = "content://cielo.terminalInfo.consult.provider/terminalInfo"
private const val MODEL: String = "MODEL"
private const val MANUFACTURER: String = "MANUFACTURER"
private const val SERIAL_NUMBER: String = "SERIAL_NUMBER"
private const val IMEI_NUMBER: String = "IMEI"
private const val UNDEFINED = "UNDEFINED"

class TerminalHardwareInfoRepositoryImpl(private var context: Context) : TerminalHardwareInfoRepository {

    override fun retrieveModel(): String {
        return mapField(MODEL)
    }

    override fun retrieveManufacturer(): String {
        return mapField(MANUFACTURER)
    }

    override fun retrieveSerialNumber(): String {
        return mapField(SERIAL_NUMBER)
    }

    override fun retrieveImeiNumber(): String {
        return mapField(IMEI_NUMBER)
    }

    private fun mapField(name: String): String {
        // A missing key and a null value both yield UNDEFINED; any other value is turned into text
        // with toString.
        return map[name]?.toString() ?: UNDEFINED
    }

    /**
     * The lazy delegate runs the provider query at most once per instance, and every later getter
     * call reuses the same map, even when it came back empty.
     */
    private val map: Map<String, Any?> by lazy { retrieveData() }

    private fun retrieveData(): Map<String, Any?> {
        return SingleLineQueryProvider(context.contentResolver).retrieveData(URI_HARDWARE_INFO)
    }

}
