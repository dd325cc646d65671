/*
 * Names the CAPK temporary table, "CAPKTMP", built by EmvDbHelper.tmpTableName.
 */
package app.emv.database;

import android.provider.BaseColumns;

public abstract class CapkColumns implements BaseColumns {
	public final static String tmpTableName = EmvDbHelper.tmpTableName("CAPK");
}
