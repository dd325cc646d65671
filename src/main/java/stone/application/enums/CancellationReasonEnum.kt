/*
 * Maps cancellation reason code strings to enum constants, and XStream writes each constant as its
 * code through CancellationReasonConverter.
 */
package stone.application.enums

import com.thoughtworks.xstream.annotations.XStreamConverter
import stone.application.xml.converter.CancellationReasonConverter

@XStreamConverter(CancellationReasonConverter::class)
enum class CancellationReasonEnum(val code: String) {
    CUSTOMER_CANCELLATION("4000"),
    UNSPECIFIED("4001"),
    SUSPECTED_MALFUNCTION("4002"),
    UNKNOWN("-1");

    companion object {
        @JvmStatic
        fun getByCode(code: String): CancellationReasonEnum {
            // Codes not listed fall to else, so "4002" gives SUSPECTED_MALFUNCTION while "9999"
            // gives UNKNOWN, as does "-1" itself.
            return when (code) {
                CUSTOMER_CANCELLATION.code -> CUSTOMER_CANCELLATION
                UNSPECIFIED.code -> UNSPECIFIED
                SUSPECTED_MALFUNCTION.code -> SUSPECTED_MALFUNCTION
                else -> UNKNOWN
            }
        }
    }
}
