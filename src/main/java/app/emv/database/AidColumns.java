/*
 * Names the AID temporary table, "AIDTMP", built by EmvDbHelper.tmpTableName.
 */
package app.emv.database;

import android.provider.BaseColumns;

public abstract class AidColumns implements BaseColumns {
	public final static String tmpTableName = EmvDbHelper.tmpTableName("AID");
}
