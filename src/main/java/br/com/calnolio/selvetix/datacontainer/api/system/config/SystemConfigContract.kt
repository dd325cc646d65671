/*
 * Holds the string constants that name the system config table, its columns and the fixed keys
 * stored in it; the cursor mappers and the data resolver build their queries and reads from them.
 */
package br.com.calnolio.selvetix.datacontainer.api.system.config

import android.provider.BaseColumns

object SystemConfigContract {

    const val PREFIX = "system_config_"

    /**
     * Fixed system config keys
     */
    object SystemConfigKeys {
        const val ADM_PASSWORD = "ADM_PASSWORD"
        const val ENVIRONMENT = "ENVIRONMENT"
    }

    /**
     * Table
     * 1. system_config_key
     * 2. system_config_value
     * 3. system_config_date_time
     */
    object SystemConfig : BaseColumns {

        const val TABLE_NAME = "system_config"
        /**
         * Resource path with a trailing slash, passed to the content provider resolver as the
         * target of every query and update.
         */
        const val RESOURCE_PATH = "$TABLE_NAME/"

        const val ID = "${PREFIX}id"
        /**
         * Column names all carry PREFIX, so KEY becomes system_config_key.
         */
        const val KEY = "${PREFIX}key"
        const val VALUE = "${PREFIX}value"
        const val DATE_TIME = "${PREFIX}date_time"

        val columnsProjection = arrayOf(
                ID,
                KEY,
                VALUE,
                DATE_TIME
        )
    }
}
