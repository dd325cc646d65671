/*
 * Builds the SQLite schema for EMV data: three record layouts (AID, CAPK, certificate revocation),
 * each created twice, as a main table and as a TMP copy, plus ACQINFO for per-acquirer versions
 * and ACQTAG for tag values. The create and drop helpers are static, so the column classes and
 * EmvDataManager can share the same table names. Any schema version change, up or down, drops
 * every table and recreates it empty.
 */
package app.emv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EmvDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Creates AID Table
	 */
	public static String createAidTable(String tableName) {
		// The column order here sets the positions that copyTmpTablesToMain relies on; every
		// column is TEXT.
		return "CREATE TABLE " + tableName + " ("
				+ "RECIDX TEXT,"
				+ "ACQ TEXT,"
				+ "AID TEXT,"
				+ "APPTYPE TEXT,"
				+ "DEFLABEL TEXT,"
				+ "ICCSTD TEXT,"
				+ "APPVER1 TEXT,"
				+ "APPVER2 TEXT,"
				+ "APPVER3 TEXT,"
				+ "TRMCNTRY TEXT,"
				+ "TRMCURR TEXT,"
				+ "TRMCURREXP TEXT,"
				+ "MERCHID TEXT,"
				+ "MCC TEXT,"
				+ "TRMID TEXT,"
				+ "TRMCAPAB TEXT,"
				+ "ADDTRMCP TEXT,"
				+ "TRMTYPE TEXT,"
				+ "TACDEF TEXT,"
				+ "TACDEN TEXT,"
				+ "TACONL TEXT,"
				+ "FLRLIMIT TEXT,"
				+ "TCC TEXT,"
				+ "CTLSZEROAM TEXT,"
				+ "CTLSMODE TEXT,"
				+ "CTLSTRNLIM TEXT,"
				+ "CTLSFLRLIM TEXT,"
				+ "CTLSCVMLIM TEXT,"
				+ "CTLSAPPVER TEXT,"
				+ "TDOLDEF TEXT,"
				+ "DDOLDEF TEXT,"
				+ "ARCOFFLN TEXT,"
				+ "CTLSSELMODE TEXT,"
				+ "CTLSTACDEF TEXT,"
				+ "CTLSTACDEN TEXT,"
				+ "CTLSTACONL TEXT,"
				+ "CTLSTRMCP TEXT,"
				+ "MOBCVM TEXT,"
				+ "CTLSADDTC TEXT,"
				+ "CTLSMBTLIM TEXT,"
				+ "CTLSISSSCR TEXT"
				+ " )";
	}
	/**
	 * Creates CAPK Table
	 */
	public static String createCapkTable(String tableName) {
		// CAPK rows share the RECIDX and ACQ columns of the other tables, so filtering by acquirer
		// works the same way.
		return "CREATE TABLE " + tableName + " ("
				+ "RECIDX TEXT,"
				+ "ACQ TEXT,"
				+ "RID TEXT,"
				+ "CAPKIDX TEXT,"
				+ "EXP TEXT,"
				+ "MOD TEXT,"
				+ "CHKSTAT TEXT,"
				+ "CHCKSUM TEXT"
				+ " )";
	}
	/**
	 * Creates Certificate Revocation Table
	 */
	public static String createCertRevTable(String tableName) {
		// Revocation rows reuse the RID and CAPKIDX columns of CAPK.
		return "CREATE TABLE " + tableName + " ("
				+ "RECIDX TEXT,"
				+ "ACQ TEXT,"
				+ "RID TEXT,"
				+ "CAPKIDX TEXT,"
				+ "CERTSN TEXT"
				+ " )";
	}
	public static String dropTable(String tableName) {
		return "DROP TABLE IF EXISTS " + tableName;
	}
	
	/**
	 * Appends "TMP", so "AID" becomes "AIDTMP".
	 */
	public static String tmpTableName(String tableName) {
		return tableName + "TMP";
	}
	
	public EmvDbHelper(Context context) {
		// This is database file "BCDatabase.db" at schema version 2; changing the number triggers
		// onUpgrade or onDowngrade.
		super(context, "BCDatabase.db", null, 2);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createAidTable("AID"));
		db.execSQL(createCapkTable("CAPK"));
		db.execSQL(createCertRevTable("CERTREV"));
		// The TMP tables get identical layouts, which the copy by position needs.
		db.execSQL(createAidTable(AidColumns.tmpTableName));
		db.execSQL(createCapkTable(CapkColumns.tmpTableName));
		db.execSQL(createCertRevTable(CertRevColumns.tmpTableName));
		// The ACQ primary key keeps one version row per acquirer, which the REPLACE writes depend
		// on.
		db.execSQL("CREATE TABLE ACQINFO"
				+ " ("
				+ "ACQ TEXT PRIMARY KEY,"
				+ "TABVER TEXT"
				+ " )");
		
		// The composite (ACQ, TAG) key keeps one value per tag for each acquirer.
		db.execSQL("CREATE TABLE ACQTAG"
				+ " ("
				+ "ACQ TEXT,"
				+ "TAG TEXT,"
				+ "VAL TEXT, PRIMARY KEY ("
				+ "ACQ,"
				+ "TAG)" + " )");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//Delete All Table
		db.execSQL(dropTable("AID"));
		db.execSQL(dropTable("CAPK"));
		db.execSQL(dropTable("CERTREV"));
		db.execSQL(dropTable(AidColumns.tmpTableName));
		db.execSQL(dropTable(CapkColumns.tmpTableName));
		db.execSQL(dropTable(CertRevColumns.tmpTableName));
		db.execSQL(dropTable("ACQINFO"));
		db.execSQL(dropTable("ACQTAG"));
		//Recreate all tables
		onCreate(db);
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade also drops and recreates every table, so all stored data is lost.
		onUpgrade(db, oldVersion, newVersion);
	}
}
