/*
 * Builds a ContentReport for each call and hands it to a new PoiReport to save. The report carries
 * a fixed v3/generic API path, the property id as its generic field, the content as its log and
 * the app package name as its file name.
 */
package br.com.calnolio.selvetix.settings.service.domain.report

import android.content.Context
import br.com.calnolio.selvetix.poireport.api.PoiReport
import br.com.calnolio.selvetix.poireport.core.model.ContentReport
import org.slf4j.LoggerFactory

private const val GENERIC_API = "v3/generic"

class PoiReportSender(private val context: Context) : ReportSender {

    override fun sendReport(
        content: String,
        propertyId: String
    ) {
        logger.trace("sendReport()")

        val contentPackageName = context.packageName

        val contentReport = ContentReport(
            postApi = GENERIC_API,
            generic = propertyId,
            log = content,
            fileName = contentPackageName
        )

        // At debug level this logs the whole report, including the full content text.
        logger.debug("contentReport = {}", contentReport)

        val log = PoiReport(context)
        log.saveContentReport(contentReport)

        logger.trace("SendReport")
    }

    companion object {
        private val logger = LoggerFactory.getLogger("PoiReportSender")
    }
}
