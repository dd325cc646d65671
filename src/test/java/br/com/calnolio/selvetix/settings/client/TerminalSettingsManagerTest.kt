/*
 * Checks TerminalSettingsManager's reads and writes against a settings ContentProvider that the
 * test registers at a fixed authority, and also with no provider registered. The provider answers
 * each query with one row from rows, keyed by the URI path without its leading slash. Tests
 * therefore seed values under the folder each read uses: Generic for plain values, FeatureFlag for
 * booleans and Value for getValues. insert stores every key under Generic. Missing values fall
 * back to the passed default, except theme_config, which reads DEFAULT with no row. A Double
 * default throws IllegalStateException.
 */
package br.com.calnolio.selvetix.settings.client

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TerminalSettingsManagerTest {

    /** The settings app's provider: one row per "<folder>/<key>" path, a null value when unset. */
    class SettingsProvider : ContentProvider() {
        /**
         * Path to columns of the single row a query returns, for example "Generic/ctls_cvm_limit"
         * to value "3000".
         */
        val rows = mutableMapOf<String, Map<String, String?>>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
            // A path "/Generic/x" is looked up as "Generic/x". An unknown path yields one column,
            // value, holding null, which the manager treats as unset.
            val row = rows[uri.path!!.trimStart('/')] ?: mapOf("value" to null)
            // The map keeps insertion order, so the column names and the row's values line up one
            // for one.
            return MatrixCursor(row.keys.toTypedArray()).apply { addRow(row.values.toTypedArray()) }
        }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Every written key becomes a Generic row holding its value as a string. For example,
            // printer_darkness 2L is stored as "2", which get then reads back as 2L.
            values!!.keySet().forEach { rows["Generic/$it"] = mapOf("value" to values.getAsString(it)) }
            return uri
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Creating the provider with this authority registers it. Tests keep the instance to seed
     * rows.
     */
    private fun settingsApp() = Robolectric.buildContentProvider(SettingsProvider::class.java)
        .create("br.com.calnolio.selvetix.settingsapp.service.terminal.settings").get()

    @Test
    fun withoutTheSettingsAppTheDefaultsAreUsed() {
        val manager = TerminalSettingsManager(context)

        // No provider is registered, so each read returns the default passed to it.
        assertEquals(5000, manager.get("ctls_cvm_limit", 5000))
        assertEquals(false, manager.get(TerminalSettingsConfig("dcc_enabled", false)))
        assertEquals("fallback", manager.getValues("receipt_footer", "fallback").localOrRemoteOrDefault)
    }

    @Test
    fun aValueMissingFromTheSettingsAppComesFromTheConfigResourcesThenTheDefault() {
        settingsApp()
        val manager = TerminalSettingsManager(context)

        assertEquals("DEFAULT", manager.get("theme_config", "none"))
        // A key with no row and no resource entry gets the default, here 7L.
        assertEquals(7L, manager.get("unknown_key", 7L))
    }

    @Test
    fun settingsAreReadFromAndWrittenToTheSettingsApp() {
        val provider = settingsApp()
        provider.rows["Generic/ctls_cvm_limit"] = mapOf("value" to "3000")
        provider.rows["FeatureFlag/dcc_enabled"] = mapOf("value" to "true")
        // A Value row has separate local and remote columns. With local null,
        // localOrRemoteOrDefault falls to the remote value.
        provider.rows["Value/receipt_footer"] = mapOf("localValue" to null, "remoteValue" to "remote")
        val manager = TerminalSettingsManager(context)

        assertEquals(3000, manager.get("ctls_cvm_limit", 5000))
        assertEquals(true, manager.get("dcc_enabled", false))
        assertEquals("remote", manager.getValues("receipt_footer", "fallback").localOrRemoteOrDefault)

        // Written through insert, so the value lands in the Generic row the next get reads.
        manager.setPreferences(mapOf("printer_darkness" to 2L))
        assertEquals(2L, manager.get("printer_darkness", 0L))
    }

    @Test(expected = IllegalStateException::class)
    fun anUnsupportedTypeIsRefused() {
        // A Double default is not a supported type, so get throws.
        TerminalSettingsManager(context).get("ctls_cvm_limit", 1.5)
    }
}
