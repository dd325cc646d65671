/*
 * The delegate gives every Context the same single FeatureFlags DataStore, stored in
 * feature_flags.proto and encoded by FeatureFlagsSerializer.
 */
@file:JvmName("FeatureFlagsSerializerKt")

package br.com.calnolio.selvetix.settings.service.domain

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import br.com.calnolio.selvetix.settings.service.FeatureFlags

const val DATA_STORE_FILE_NAME = "feature_flags.proto"

val Context.featureFlagsStore: DataStore<FeatureFlags> by dataStore(
    fileName = DATA_STORE_FILE_NAME,
    serializer = FeatureFlagsSerializer
)
