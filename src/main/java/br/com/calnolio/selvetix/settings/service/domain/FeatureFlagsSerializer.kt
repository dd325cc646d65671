/*
 * Converts the FeatureFlags protobuf message to and from the streams DataStore uses, and gives the
 * default instance DataStore falls back to when no data exists.
 */
package br.com.calnolio.selvetix.settings.service.domain

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import br.com.calnolio.selvetix.settings.service.FeatureFlags
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

object FeatureFlagsSerializer : Serializer<FeatureFlags> {

    override suspend fun readFrom(input: InputStream): FeatureFlags {
        try {
            return FeatureFlags.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Wrapping the failure in CorruptionException lets DataStore treat the file as
            // corrupt.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override val defaultValue: FeatureFlags = FeatureFlags.getDefaultInstance()

    override suspend fun writeTo(t: FeatureFlags, output: OutputStream) = t.writeTo(output)
}
