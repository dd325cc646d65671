/*
 * Keeps payment-library state in four SharedPreferences files: a per-acquirer file with the loaded
 * tables version, a counter file for transaction sequence numbers, and single-value files for the
 * last ICC status and EMV data. The per-acquirer file name comes from the index padded by
 * Util.addZeroToAcquirerId. Each table-version method takes its own index and reassigns prefs, so
 * the constructor index only chooses the starting file. Writes use apply(), which saves to disk
 * asynchronously.
 */
package br.com.mibeza.lib

import android.content.Context
import android.content.SharedPreferences

import br.com.mibeza.lib.utils.Util

class Preferences(
    private val context: Context,
    acqIndex: Int
){
    /**
     * File name is this prefix plus the padded acquirer index.
     */
    private val TABACQIDX_PREFERENCES = "table_preferences_" + Util.addZeroToAcquirerId(acqIndex.toString())
    private val COUNT_PREFERENCES = "count_preferences"
    private val TABLES_VERSIONS = "loaded_tables_versions"
    private val TRANSACTION_COUNT = "transaction_count"
    /**
     * Returned by getTablesVersion when nothing is stored, and written back by clearTablesVersion.
     */
    private val DEFAULT_TABLES_VERSIONS = "0.0"
    private val ICCSTAT = "icc_last_stat"
    private val EMV_DATA_STAT = "emv_data_stat"
    private val DEFAULT_EMV_DATA_STAT = "Empty"

    /**
     * Reassigned by every table-version method, so it points at the file of the last index used.
     */
    private var prefs: SharedPreferences = context.getSharedPreferences(TABACQIDX_PREFERENCES, Context.MODE_PRIVATE)
    private var prefsCount: SharedPreferences = context.getSharedPreferences(COUNT_PREFERENCES, Context.MODE_PRIVATE)
    private var prefsIccStat: SharedPreferences = context.getSharedPreferences(ICCSTAT, Context.MODE_PRIVATE)
    private var prefsEMVData: SharedPreferences = context.getSharedPreferences(EMV_DATA_STAT, Context.MODE_PRIVATE)

    fun clearTablesVersion(tabAcqIndex: Int){
        val TABACQIDX_PREFERENCES = "table_preferences_" + Util.addZeroToAcquirerId(tabAcqIndex.toString())
        prefs = context.getSharedPreferences(TABACQIDX_PREFERENCES, Context.MODE_PRIVATE)
        prefs.edit().remove(TABLES_VERSIONS)
        // After a reset, getTablesVersion for this index returns "0.0".
        setTablesVersion(DEFAULT_TABLES_VERSIONS, tabAcqIndex)
    }

    fun getEmvData(): String? {
        prefsEMVData = context.getSharedPreferences(EMV_DATA_STAT, Context.MODE_PRIVATE)
        // Gives "Empty" when no EMV data has been saved.
        return prefsEMVData.getString(EMV_DATA_STAT, DEFAULT_EMV_DATA_STAT)
    }

    fun getIccStat(): Int {
        prefsIccStat = context.getSharedPreferences(ICCSTAT, Context.MODE_PRIVATE)
        // Gives 0 when no status has been saved.
        return prefsIccStat.getInt(ICCSTAT, 0)
    }

    fun getTablesVersion(tabAcqIndex: Int): String? {
        val TABACQIDX_PREFERENCES = "table_preferences_" + Util.addZeroToAcquirerId(tabAcqIndex.toString())
        prefs = context.getSharedPreferences(TABACQIDX_PREFERENCES, Context.MODE_PRIVATE)
        return prefs.getString(TABLES_VERSIONS, DEFAULT_TABLES_VERSIONS)
    }

    /**
     * Returns the current sequence number and stores the next one, so every call uses up a number.
     */
    fun getTransactionCount(): String {
        // An absent counter starts at 1, so the first call returns "00001".
        val count = prefsCount.getInt(TRANSACTION_COUNT, 1)
        prefsCount.edit().apply{
            putInt(TRANSACTION_COUNT, count+1)
        }.apply()

        val stringCount = count.toString()
        val length = stringCount.length
        if (length < 5) {
            // The inclusive loop adds zeroToFill + 1 zeros, padding to five characters. For
            // example, count 42 has length 2, so 3 zeros are added and the result is "00042".
            val zeroToFill = 4 - length
            val buffer = StringBuilder()
            for (i in 0..zeroToFill){
                buffer.append("0")
            }
            buffer.append(stringCount)
            return buffer.toString()
        } else {
            // Numbers with five or more digits are returned without padding, e.g. "123456".
            return stringCount
        }
    }

    fun setEmvData(emvData: String) {
        prefsEMVData = context.getSharedPreferences(EMV_DATA_STAT, Context.MODE_PRIVATE)
        prefsEMVData.edit().apply{
            putString(EMV_DATA_STAT, emvData)
        }.apply()
    }

    fun setIccStat(stat: Int) {
        prefsIccStat = context.getSharedPreferences(ICCSTAT, Context.MODE_PRIVATE)
        prefsIccStat.edit().apply{
            putInt(ICCSTAT, stat)
        }.apply()
    }

    fun setTablesVersion(version: String, tabAcqIndex: Int){
        val TABACQIDX_PREFERENCES = "table_preferences_" + Util.addZeroToAcquirerId(tabAcqIndex.toString())
        prefs = context.getSharedPreferences(TABACQIDX_PREFERENCES, Context.MODE_PRIVATE)
        prefs.edit().apply{
            putString(TABLES_VERSIONS, version)
        }.apply()
    }

}
