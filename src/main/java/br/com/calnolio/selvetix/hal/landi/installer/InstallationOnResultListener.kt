/*
 * Adapts the service's AIDL result callback to two Kotlin lambdas. Success is forwarded as is,
 * while an error list is parsed into an InstallationError whose code and message are passed on.
 */
package br.com.calnolio.selvetix.hal.landi.installer

import android.os.Bundle

import com.brirara.apiservice.aidl.tms.OnResultListener

import org.slf4j.LoggerFactory

internal class InstallationOnResultListener constructor(private val onSuccessResult: () -> Unit,
                                                        private val onErrorResult: (Int, String) -> Unit)
    : OnResultListener.Stub() {

    private val logger = LoggerFactory.getLogger(this::class.java.simpleName)

    override fun onSuccess() {
        logger.trace("onSuccess()")
        onSuccessResult.invoke()
        logger.trace("onSuccess")
    }

    override fun onError(result: MutableList<Bundle>) {
        logger.trace("onError(p0 = {})", result)
        val installationError = InstallationError(result)
        logger.debug("error: {}", installationError)
        // When parsing fails, the code is -999 and the message may be empty.
        onErrorResult.invoke(installationError.code, installationError.message)
        logger.trace("onError")
    }

}
