/*
 * Implements the system config API on top of a content provider resolver, always targeting the
 * system config resource path and selecting a row by a fixed key from SystemConfigKeys. Reads map
 * rows through a cursor mapper and keep the first result. The admin password is stored as the
 * output of SecurityUtil.encryptString and checked with SecurityUtil.validateHash, so those two
 * calls must stay paired.
 */
package br.com.calnolio.selvetix.datacontainer.api.system.config.resolver

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.system.config.SystemConfigApi
import br.com.calnolio.selvetix.datacontainer.api.system.config.SystemConfigContract
import br.com.calnolio.selvetix.datacontainer.api.system.config.adminPasswordCursorMapper
import br.com.calnolio.selvetix.datacontainer.api.system.config.environmentCursorMapper
import br.com.calnolio.selvetix.datacontainer.api.system.config.model.EnvironmentEnum
import br.com.calnolio.selvetix.datacontainer.api.util.SecurityUtil
import java.security.NoSuchAlgorithmException

/**
 * Data resolver capable of interacting with the [SystemConfigApi] through
 * the [ContentProviderResolver].
 *
 * @see ContentProviderResolver
 * @see SystemConfigApi
 */
class SystemConfigDataResolver(private val contentProviderResolver: ContentProviderResolver) : SystemConfigApi {

    override fun getEnvironment(): EnvironmentEnum {
        // The filter carries only the ENVIRONMENT key as its argument, so only that key's row
        // should match.
        val filter = Filter(
                whereArguments = arrayOf(SystemConfigContract.SystemConfigKeys.ENVIRONMENT)
        )

        // first() throws NoSuchElementException when nothing matches, so a missing ENVIRONMENT row
        // ends in an exception rather than a default.
        return contentProviderResolver.query(
                resourcePath = SystemConfigContract.SystemConfig.RESOURCE_PATH,
                filter = filter,
                cursorMapper = environmentCursorMapper)
                .first()
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun setAdminPassword(password: String): Boolean {
        val encryptedString = SecurityUtil.encryptString(password)

        // Succeeds when at least one row changed; if no ADM_PASSWORD row exists, zero rows change
        // and false comes back, since nothing is inserted.
        return contentProviderResolver.update(
                resourcePath = SystemConfigContract.SystemConfig.RESOURCE_PATH,
                values = mapOf(SystemConfigContract.SystemConfig.VALUE to encryptedString),
                selectionArgs = arrayOf(SystemConfigContract.SystemConfigKeys.ADM_PASSWORD)) >= 1
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun validateAdminPassword(password: String): Boolean {
        val filter = Filter(
                whereArguments = arrayOf(SystemConfigContract.SystemConfigKeys.ADM_PASSWORD)
        )

        val passwordHash = contentProviderResolver.query(
                resourcePath = SystemConfigContract.SystemConfig.RESOURCE_PATH,
                filter = filter,
                cursorMapper = adminPasswordCursorMapper
        ).first()

        // The plain password is checked against the stored value inside SecurityUtil; a
        // NoSuchAlgorithmException from it reaches the caller.
        return SecurityUtil.validateHash(password, passwordHash)
    }
}
