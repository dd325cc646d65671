/*
 * Reads and writes EMV terminal parameters (AID, CAPK and certificate revocation rows,
 * per-acquirer table versions in ACQINFO and acquirer tags in ACQTAG) in the database of
 * EmvDbHelper, opening and closing a connection in each public call. Acquirer id "00" stands for
 * all acquirers in queries and version rows. A refresh has an order: updateTableVersion reads
 * acquirers from the AID temporary table and purges the main tables, and copyTmpTablesToMain only
 * appends. So the TMP tables are filled with insertAll first, then the versions are updated, then
 * the rows are copied, and clearAll empties the TMP tables.
 */
package app.emv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class EmvDataManager {
	
	public static EmvDataManager single = null;
	public EmvDbHelper dbHelper;
	
	// Get the static instance
	public static EmvDataManager getInstance(final Context context) {
		// The first call creates the instance; later calls return it and ignore their context.
		return single == null
				? single = new EmvDataManager(context)
				: single;
	}
	
	public EmvDataManager(final Context context) {
		// Sets the helper to the AID, CAPK, Certificate Revocation DB
		dbHelper = new EmvDbHelper(context);
	}
	
	/**
	 * Clears all temporary tables
	 */
	public void clearAll() {
		// Only the TMP tables are emptied; the main tables, ACQINFO and ACQTAG keep their rows.
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(AidColumns.tmpTableName, null, null);
		db.delete(CapkColumns.tmpTableName, null, null);
		db.delete(CertRevColumns.tmpTableName, null, null);
		db.close();
	}
	
	/**
	 * Get Aids for the specified Acquirer
	 */
	public List<ContentValues> getAids(String acquirerId) {
		final List<ContentValues> aids = new ArrayList<ContentValues>();
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		// acquirerId must be non-null, and "00" returns rows of every acquirer. Longer AIDs come
		// first, so a 14-character AID sorts before a 10-character prefix of it; ties are ordered
		// by CTLSMODE.
		Cursor cursor =
				acquirerId.equals("00")
						? db.rawQuery("SELECT * FROM AID ORDER BY length(AID) DESC, CTLSMODE ", null)
						: db.rawQuery("SELECT * FROM AID WHERE ACQ = ? ORDER BY length(AID) DESC, CTLSMODE",
						new String[] {acquirerId});
		
		if (cursor.moveToFirst())
			while (!cursor.isAfterLast()) {
				ContentValues aid = new ContentValues();
				// Every column is read as a string under its column name, so each ContentValues
				// mirrors one row.
				for (int x = 0; x < cursor.getColumnCount(); x ++)
					aid.put(cursor.getColumnName(x), cursor.getString(x));
				aids.add(aid);
				cursor.moveToNext();
			}
		cursor.close();
		db.close();
		return aids;
	}
	
	/**
	 * Queries CAPK records for the specified Acquirer
	 */
	public List<ContentValues> getCapks(String acquirerId) {
		List<ContentValues> capks = new ArrayList<ContentValues>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The same "00" rule as getAids applies, but with no ORDER BY, so the row order is
		// SQLite's.
		Cursor cursor =
				acquirerId.equals("00")
						? db.rawQuery("SELECT * FROM CAPK", null)
						: db.rawQuery("SELECT * FROM CAPK WHERE ACQ = ?", new String[] { acquirerId });
		if (cursor.moveToFirst())
			while (!cursor.isAfterLast()) {
				ContentValues capk = new ContentValues();
				for (int x = 0; x < cursor.getColumnCount(); x ++)
					capk.put(cursor.getColumnName(x), cursor.getString(x));
				capks.add(capk);
				cursor.moveToNext();
			}
		cursor.close();
		db.close();
		return capks;
	}
	
	/**
	 * Get Certificate Revocations
	 */
	public List<ContentValues> getCertRevs(String acquirerId) {
		List<ContentValues> certrevs = new ArrayList<ContentValues>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor =
				acquirerId.equals("00")
						? db.rawQuery("SELECT * FROM CERTREV", null)
						: db.rawQuery("SELECT * FROM CERTREV WHERE ACQ = ?", new String[] { acquirerId });
		if (cursor.moveToFirst())
			while (!cursor.isAfterLast()) {
				ContentValues certrev = new ContentValues();
				for (int x = 0; x < cursor.getColumnCount(); x ++)
					certrev.put(cursor.getColumnName(x), cursor.getString(x));
				certrevs.add(certrev);
				cursor.moveToNext();
			}
		cursor.close();
		db.close();
		return certrevs;
	}
	
	/**
	 * Returns the Acquirer TAG record, or null if there is none
	 */
	public ContentValues getAcquirerTag(String acquirerId, String tag) {
		ContentValues ver = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor =
				db.rawQuery("SELECT * FROM ACQTAG WHERE ACQ = ? AND TAG = ?",
						new String[] { acquirerId, tag });
		// Only the first row is read; the (ACQ, TAG) primary key allows at most one match, and
		// null is returned when there is none.
		if (cursor.moveToFirst()) {
			ver = new ContentValues();
			for (int x = 0; x < cursor.getColumnCount(); x ++)
				ver.put(cursor.getColumnName(x), cursor.getString(x));
		}
		cursor.close();
		db.close();
		return ver;
	}
	
	/**
	 * Returns the EMV Table Version
	 */
	public String getTableVersion(String acquirerId) {
		String version;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The lookup is split out so that updateTableVersion can run it on its own open handle.
		version = queryTableVersion(acquirerId, db);
		db.close();
		return version;
	}
	
	/**
	 * Queries the Table Version
	 */
	public final String queryTableVersion(String acquirerId, SQLiteDatabase db) {
		// The caller owns db, and this method leaves it open.
		Cursor cursor =
				db.rawQuery("SELECT * FROM ACQINFO WHERE ACQ=? LIMIT 1",
						new String[] { String.valueOf(acquirerId) });
		
		// Ten zeros are returned when the acquirer has no ACQINFO row; updateTableVersion writes
		// the same value as a reset.
		String version = "0000000000";
		if (cursor.moveToFirst())
			version = cursor.getString(cursor.getColumnIndexOrThrow("TABVER"));
		cursor.close();
		return version;
	}
	
	/**
	 * Inserts Acquirer TAG into Database
	 */
	public void putAcquirerTag(String acquirerId, String tag, String val) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null acquirer is stored under "00".
		if (acquirerId == null) acquirerId = "00";
		ContentValues values = new ContentValues();
		values.put("ACQ", acquirerId);
		values.put("TAG", tag);
		values.put("VAL", val);
		// REPLACE on the (ACQ, TAG) key overwrites any earlier VAL.
		db.insertWithOnConflict("ACQTAG", null,
						values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Updates Table Version and Purge other Tables
	 */
	public void updateTableVersion(String acquirerId, String ver) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String selection = "";
		String[] selectionArgs = null;
		if (acquirerId == null) acquirerId = "00";
		// For all acquirers, ACQINFO is rebuilt from AIDTMP. For example, if AIDTMP holds "01" and
		// "02" and ACQINFO holds "01", "03" and "00", then "03" is deleted ("00" too, unless
		// present in AIDTMP), and "01", "02" and "00" are then set to ver.
		if (acquirerId.equals("00")) {
			String tmpTabName = AidColumns.tmpTableName;
			String queryPurgeAcquirerTable = "DELETE FROM ACQINFO"
					+ " WHERE ACQ"
					+ " NOT IN ("
					+ "SELECT DISTINCT ACQ "
					+ "FROM " + tmpTabName + ");";
			db.execSQL(queryPurgeAcquirerTable);
			String queryUpdateAcquirerTable = "INSERT OR REPLACE INTO ACQINFO"
					+ " SELECT DISTINCT ACQ, ? FROM " + tmpTabName
					+ " UNION SELECT '00', ?"
					+ ";";
			// ver is bound twice: once for the acquirers from AIDTMP and once for the "00" row.
			db.execSQL(queryUpdateAcquirerTable, new Object[] { ver, ver });
		} else {
			// For one acquirer, the deletes below remove only that acquirer's rows.
			selection = "ACQ = ?";
			selectionArgs = new String[] { acquirerId };
			ContentValues values = new ContentValues();
			values.put("ACQ", acquirerId);
			values.put("TABVER", ver);
			db.insertWithOnConflict("ACQINFO", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// If the "00" version differs, it is reset to zeros. For example, with "00" at V1 and
			// acquirer "05" updated to V2, the all-acquirer row no longer matches any current
			// version.
			String oldVer = queryTableVersion("00", db);
			if (!oldVer.equals(ver)) {
				values = new ContentValues();
				values.put("ACQ", "00");
				values.put("TABVER", "0000000000");
				db.insertWithOnConflict("ACQINFO", null,
								values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
		// For "00" the selection is empty and the args are null, so each delete has no WHERE
		// clause and clears the whole table.
		db.delete("AID",
				selection, selectionArgs);
		db.delete("CAPK",
				selection, selectionArgs);
		db.delete("CERTREV",
				selection, selectionArgs);
		db.close();
		
	}
	
	/**
	 * Puts a list of Aid, Capk, CertRev into Database
	 */
	public void insertAll(String table, List<ContentValues> values) {
		// An empty list returns before any database is opened.
		if (values.size() <= 0) return;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Each row is inserted separately into whichever table the caller names, main or TMP.
		for (int i = 0; i < values.size(); i ++)
			db.insert(table, null, values.get(i));
		db.close();
	}
	
	/**
	 * Copy all the data from Temporary Tables into Main Table
	 */
	public void copyTmpTablesToMain() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] tablesName = {
				"AID",
				"CAPK",
				"CERTREV"};
		String[] tmpTablesName = {
				AidColumns.tmpTableName,
				CapkColumns.tmpTableName,
				CertRevColumns.tmpTableName};
		for (int x = 0; x < tablesName.length; x ++) {
			// SELECT * copies columns by position, so each TMP and main pair must share a create
			// statement. The rows are appended, not merged.
			final String queryCopyToMainTable = "INSERT INTO " + tablesName[x] + "  SELECT * FROM " + tmpTablesName[x];
			db.execSQL(queryCopyToMainTable);
		}
		db.close();
	}
}
