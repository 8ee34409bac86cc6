/*
 * Defines and maintains the SQLite schema for recorded call files, contacts to ignore, blocked
 * numbers, app settings and password protection data. Android's SQLiteOpenHelper calls onCreate
 * for a new database file, which builds every table, the FileDetail index and the default settings
 * rows. It calls onUpgrade when the stored version is below databaseVersion; that path creates the
 * listed tables if they are missing, adds absent FileDetail columns and tops up settings rows. The
 * static reset helpers open their own helper instance, drop a table and run a CREATE statement,
 * then close both handles. Every table statement uses CREATE ... IF NOT EXISTS, so it can run
 * again on a database that already holds the table.
 */
package com.dalsafen.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsafen.utill.CallRecorderUtils;

public class CallRecorderDatabase extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper; every instance of this class opens the same file, so
     * the static reset methods act on the same data as any other instance.
     */
    public static String databaseName = "AdvancedCallRecorder.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; an existing file with a
     * lower number goes through onUpgrade when first opened, so schema changes reach existing
     * installs only after this number is raised.
     */
    public static int databaseVersion = 7;

    public CallRecorderDatabase(Context context) {

	// A null factory selects the default cursor factory; the file is not opened here but on the
	// first getWritableDatabase or getReadableDatabase call.
	super(context, databaseName, null, databaseVersion);

    }

    /**
     * Steps are ordered so FileDetail exists before its index and Settings exists before its
     * default rows. A failure in any step skips the steps after it; the exception is printed and
     * the method returns normally, so the success message is still logged.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

	CallRecorderUtils.logMessage("Database", "onCreate()",
		"Start DB creation");

	try {

	    createFileDetailTable(db);
	    createFileDetailIndex(db);
	    createIgnoreContactsTable(db);
	    createRoboBlockNumbersTable(db);
	    createSettingsTable(db);
	    insertDefaultSettings(db);
	    createProtectionDetailTable(db);
	    createTempProtectionDetailTable(db);

	} catch (Exception e) {

	    e.printStackTrace();

	}
	CallRecorderUtils.logMessage("Database", "onCreate()",
		"Successfully DB creation and set Default values");

    }

    // Drops the given table, then recreates the FileDetail table.
    public static void dropTable(String tablename, Context context) {

	// A fresh helper per call; getWritableDatabase may first run onCreate or onUpgrade if the file
	// is new or older than databaseVersion.
	CallRecorderDatabase database = new CallRecorderDatabase(context);

	SQLiteDatabase db = database.getWritableDatabase();

	// IF EXISTS keeps the drop from failing when no table has that name.
	db.execSQL("DROP TABLE IF EXISTS " + tablename);

	createFileDetailTable(db);

	// Both the database handle and the helper are closed, so no connection outlives the call and
	// each call pays the open cost again.
	db.close();

	database.close();

    }

    /**
     * Empties TempProtectionDetail by dropping it and creating it again, using the same open, run
     * and close pattern as dropTable.
     */
    public static void resetTempProtectionTable(Context context) {

	CallRecorderDatabase database = new CallRecorderDatabase(context);

	SQLiteDatabase db = database.getWritableDatabase();

	db.execSQL("DROP TABLE IF EXISTS TempProtectionDetail");

	createTempProtectionDetailTable(db);

	db.close();

	database.close();

    }

    /**
     * Same pattern for ProtectionDetail; every stored row in it is lost.
     */
    public static void resetProtectionDetail(Context context) {

	CallRecorderDatabase database = new CallRecorderDatabase(context);

	SQLiteDatabase db = database.getWritableDatabase();

	db.execSQL("DROP TABLE IF EXISTS ProtectionDetail");

	createProtectionDetailTable(db);

	db.close();

	database.close();

    }

    /**
     * The columns from CallNotes onward are also added by addMissingFileDetailColumns for
     * databases built before they existed, so a new column belongs in both places. DateTime and
     * FileSize are TEXT, so SQL comparisons and sorting on them are textual.
     */
    public static void createFileDetailTable(SQLiteDatabase db) {
	db.execSQL("CREATE TABLE IF NOT EXISTS [FileDetail] ("
		+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ "[FileName] TEXT," + "[FileSize] TEXT,"
		+ "[ProfilePicture] BLOB," + "[FilePath] TEXT,"
		+ "[ContactName] TEXT," + " [ContactNo] TEXT,"
		+ " [DateTime] TEXT," + " [Field1] TEXT," + " [Field2] TEXT,"
		+ " CallNotes Text DEFAULT null,"
		+ " IsFavorite BOOLEAN DEFAULT false," + " Field3 Text DEFAULT null,"
		+ " Field4 Text DEFAULT null," + " Field5 Text DEFAULT null,"
		+ " Field6 Text DEFAULT null," + " Field7 Text DEFAULT null,"
		+ "IsEncrypt BOOLEAN DEFAULT false)");
    }

    /**
     * Same columns as ProtectionDetail, kept as a separate table so resetTempProtectionTable can
     * clear it without touching ProtectionDetail.
     */
    public static void createTempProtectionDetailTable(SQLiteDatabase db) {

	db.execSQL("CREATE TABLE IF NOT EXISTS [TempProtectionDetail] ("
		+ "[_id] INTEGER  PRIMARY KEY AUTOINCREMENT,"
		+ "[PasswordType] TEXT," + "[Password] TEXT,"
		+ "[Cell_i] TEXT," + "[Cell_j] TEXT," + "[Field1] TEXT,"
		+ "[Field2] TEXT)");

    }

    public static void createProtectionDetailTable(SQLiteDatabase db) {

	db.execSQL("CREATE TABLE IF NOT EXISTS [ProtectionDetail] ("
		+ "[_id] INTEGER  PRIMARY KEY AUTOINCREMENT,"
		+ "[PasswordType] TEXT," + "[Password] TEXT,"
		+ "[Cell_i] TEXT," + "[Cell_j] TEXT," + "[Field1] TEXT,"
		+ "[Field2] TEXT)");

    }

    /**
     * Composite index led by DateTime, so SQLite can use it for lookups or ordering that start
     * with DateTime; it must run after createFileDetailTable.
     */
    private void createFileDetailIndex(SQLiteDatabase db) {

	db.execSQL("CREATE INDEX IF NOT EXISTS Index_FileDetail on "
		+ "FileDetail (DateTime, FileSize,"
		+ "FileName,ContactName);");
    }

    /**
     * Key/value store with one row per ParameterName and its Value as text; nothing in the schema
     * stops duplicate names, so the existence checks in ensureDefaultSettings are what keep one
     * row per name after upgrades.
     */
    private void createSettingsTable(SQLiteDatabase db) {

	db.execSQL(
		"CREATE TABLE IF NOT EXISTS [Settings] ("
			+ "[_id] INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "[ParameterName] TEXT," + "[Value] TEXT,"
			+ "[Field1] TEXT," + "[Field2] TEXT)");

    }

    /**
     * Called only from onCreate. Values are stored as strings, for example RECORDCALL '1' and LANG
     * 'en'. ensureDefaultSettings re-checks only some of these names on upgrade, not RECORDCALL,
     * FIRSTRUNWARNING, LANG or IGNORECONTACT.
     */
    private void insertDefaultSettings(SQLiteDatabase db) {

	db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
		+ " values ('RECORDCALL','1','','');");

	db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
		+ " values ('CONFIRMBOX','0','','');");

	db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
		+ " values ('FIRSTRUNWARNING','0','','');");

	db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
		+ " values ('LANG','en','','');");

	db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
		+ " values ('IGNORECONTACT','0','','');");

	db.execSQL(
		"Insert into Settings (ParameterName,Value,Field1,Field2)"
			+ " values ('FILESECURITYTYPE','0','','');");

	db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
		+ " values ('FONTTYPE','1','','');");

	db.execSQL(
		"Insert into Settings (ParameterName,Value,Field1,Field2)"
			+ " values ('FILEFORMATTYPE','0','','');");


	db.execSQL(
		"Insert into Settings (ParameterName,Value,Field1,Field2)"
			+ " values ('AUDIOSOURCE','0','','');");

	db.execSQL(
		"Insert into Settings (ParameterName,Value,Field1,Field2)"
			+ " values ('FILEENCRYPTION','0','','');");

	db.execSQL(
		"Insert into Settings (ParameterName,Value,Field1,Field2)"
			+ " values ('RUNINHIDDEN','1','','');");


    }

    private void createIgnoreContactsTable(SQLiteDatabase db) {

	db.execSQL("CREATE TABLE IF NOT EXISTS [IgnoreContacts] ("
		+ "[_id] INTEGER  PRIMARY KEY AUTOINCREMENT,"
		+ "[ContactName] TEXT," + "[ContactNo] TEXT,"
		+ "[IsSelected] BOOLEAN," + "[Field1] TEXT," + "[Field2] TEXT,"
		+ "[Field3] TEXT," + "[Field4] TEXT," + "[Field5] TEXT);");
    }

    private void createRoboBlockNumbersTable(SQLiteDatabase db) {

	db.execSQL("CREATE TABLE IF NOT EXISTS [RoboBlockNumbers] ("
		+ "[_id] INTEGER  PRIMARY KEY AUTOINCREMENT,"
		+ "[ContactName] TEXT," + "[ContactNo] TEXT,"
		+ "[IsSelected] BOOLEAN," + "[Field1] TEXT," + "[Field2] TEXT,"
		+ "[Field3] TEXT," + "[Field4] TEXT," + "[Field5] TEXT);");
    }

    /**
     * oldVersion and newVersion are not read, so every step runs on any upgrade and relies on IF
     * NOT EXISTS and the existence checks to be repeatable. Settings and FileDetail are not
     * created here and must already exist; if Settings is missing, ensureDefaultSettings throws
     * and the catch skips the protection tables and column additions.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	try {
	    createIgnoreContactsTable(db);
	    createRoboBlockNumbersTable(db);
	    ensureDefaultSettings(db);
	    createProtectionDetailTable(db);
	    createTempProtectionDetailTable(db);
	    addMissingFileDetailColumns(db);
	}  catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * For each name, a cursor with no first row means the setting is absent, so its default row is
     * inserted. Rows already present keep their value, except FILEFORMATTYPE and CONFIRMBOX, which
     * are set to '0' on every upgrade. Each cursor is closed before the variable takes the next
     * query.
     */
    private void ensureDefaultSettings(SQLiteDatabase db) {
        Cursor c = db.rawQuery(
                "Select * from Settings where  ParameterName ='FILESECURITYTYPE'",
                null);

        if (!c.moveToFirst()) {

                db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
                        + " values ('FILESECURITYTYPE','0','','');");
        }

        c.close();

        c = db.rawQuery(
                "Select * from Settings where  ParameterName ='FONTTYPE'",
                null);

        if (!c.moveToFirst()) {

                db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
                        + " values ('FONTTYPE','1','','');");
        }


        c.close();

	    c = db.rawQuery(
			    "Select * from Settings where  ParameterName ='AUDIOSOURCE'",
			    null);

	    if (!c.moveToFirst()) {

		    db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
				    + " values ('AUDIOSOURCE','0','','');");
	    }
        
        c.close();

        c = db.rawQuery(
	            "Select * from Settings where  ParameterName ='FILEFORMATTYPE'",
	            null);

        if (!c.moveToFirst()) {

                db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
                        + " values ('FILEFORMATTYPE','0','','');");
        } else {

	        // Overwrites whatever value was stored, so after any upgrade FILEFORMATTYPE reads '0'.
	        db.execSQL("update Settings set Value = '0' where ParameterName='FILEFORMATTYPE'");
        }

        c.close();

        c = db.rawQuery(
                "Select * from Settings where  ParameterName ='FILEENCRYPTION'",
                null);

        if (!c.moveToFirst()) {

                db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
                        + " values ('FILEENCRYPTION','0','','');");
        }

        c.close();

	    c = db.rawQuery(
			    "Select * from Settings where  ParameterName ='RUNINHIDDEN'",
			    null);

	    if (!c.moveToFirst()) {

		    db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
				    + " values ('RUNINHIDDEN','1','','');");
	    }

	    c.close();


        c = db.rawQuery(
                "Select * from Settings where  ParameterName ='CONFIRMBOX'",
                null);

        if (!c.moveToFirst()) {

                db.execSQL("Insert into Settings (ParameterName,Value,Field1,Field2)"
                        + " values ('CONFIRMBOX','0','','');");
        }
        else{
            db.execSQL("update Settings set Value = '0' where ParameterName='CONFIRMBOX'");
        }

        c.close();



    }

    /**
     * Each block probes one column with a SELECT; SQLite rejects a SELECT that names an unknown
     * column, which arrives here as SQLException and leads to the ALTER TABLE in the catch. The
     * blocks are independent, so a failure in one is printed and the next column is still checked.
     * ADD COLUMN appends at the end, so column positions can differ from createFileDetailTable;
     * read columns by name.
     */
    private void addMissingFileDetailColumns(SQLiteDatabase database) {

	    Cursor cursor = null;

	    try {
		    // The query only tests whether the column exists; its rows are not used.
		    cursor = database.rawQuery("Select CallNotes from FileDetail ", null);
		    if (!cursor.moveToFirst()) {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN CallNotes Text DEFAULT null");
		    }
	    } catch (SQLException e) {
		    try {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN CallNotes Text DEFAULT null");
		    } catch (Exception ex) {
			    ex.printStackTrace();
		    }
	    }
	    // The same variable takes the next cursor, so each one is closed here; when rawQuery
	    // throws, cursor still refers to the previous, already closed cursor.
	    if (cursor != null) cursor.close();

	    try {
		    cursor = database.rawQuery("Select IsFavorite from FileDetail ", null);
		    if (!cursor.moveToFirst()) {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN IsFavorite BOOLEAN DEFAULT false");
		    }
	    } catch (SQLException e) {
		    try {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN IsFavorite BOOLEAN DEFAULT false");
		    } catch (Exception ex) {
			    ex.printStackTrace();
		    }
	    }
	    if (cursor != null) cursor.close();

	    try {
		    cursor = database.rawQuery("Select Field3 from FileDetail ", null);
		    if (!cursor.moveToFirst()) {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN Field3 Text DEFAULT null");
		    }
	    } catch (SQLException e) {
		    try {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN Field3 Text DEFAULT null");
		    } catch (Exception ex) {
			    ex.printStackTrace();
		    }
	    }
	    if (cursor != null) cursor.close();

	    try {
		    cursor = database.rawQuery("Select Field4 from FileDetail ", null);
		    if (!cursor.moveToFirst()) {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN Field4 Text DEFAULT null");
		    }
	    } catch (SQLException e) {
		    try {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN Field4 Text DEFAULT null");
		    } catch (Exception ex) {
			    ex.printStackTrace();
		    }
	    }
	    if (cursor != null) cursor.close();

	    try {
		    cursor = database.rawQuery("Select Field5 from FileDetail ", null);
		    if (!cursor.moveToFirst()) {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN Field5 Text DEFAULT null");
		    }
	    } catch (SQLException e) {
		    try {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN Field5 Text DEFAULT null");
		    } catch (Exception ex) {
			    ex.printStackTrace();
		    }
	    }
	    if (cursor != null) cursor.close();

	    try {
		    cursor = database.rawQuery("Select Field6 from FileDetail ", null);
		    if (!cursor.moveToFirst()) {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN Field6 Text DEFAULT null");
		    }
	    } catch (SQLException e) {
		    try {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN Field6 Text DEFAULT null");
		    } catch (Exception ex) {
			    ex.printStackTrace();
		    }
	    }
	    if (cursor != null) cursor.close();

	    try {
		    cursor = database.rawQuery("Select Field7 from FileDetail ", null);
		    if (!cursor.moveToFirst()) {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN Field7 Text DEFAULT null");
		    }
	    } catch (SQLException e) {
		    try {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN Field7 Text DEFAULT null");
		    } catch (Exception ex) {
			    ex.printStackTrace();
		    }
	    }
	    if (cursor != null) cursor.close();

	    try {
		    cursor = database.rawQuery("Select IsEncrypt from FileDetail", null);
		    if (!cursor.moveToFirst()) {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN IsEncrypt BOOLEAN DEFAULT false");
		    }
	    } catch (SQLException e) {
		    try {
			    database.execSQL("ALTER TABLE [FileDetail] ADD COLUMN IsEncrypt BOOLEAN DEFAULT false");
		    } catch (Exception ex) {
			    ex.printStackTrace();
		    }
	    }
	    if (cursor != null) cursor.close();
    }

}
