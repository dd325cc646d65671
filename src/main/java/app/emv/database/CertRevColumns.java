/*
 * Names the certificate revocation temporary table, "CERTREVTMP", built by
 * EmvDbHelper.tmpTableName.
 */
package app.emv.database;

import android.provider.BaseColumns;

public abstract class CertRevColumns implements BaseColumns {
	public final static String tmpTableName = EmvDbHelper.tmpTableName("CERTREV");
}
