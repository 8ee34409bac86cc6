/*
 * Persists password and pattern data in ProtectionDetail, with a second table,
 * TempProtectionDetail, read and written with the same columns. Rows of PasswordType '0' hold a
 * password, and rows of PasswordType '1' hold one pattern cell each, placed by Cell_i and Cell_j.
 * The static loaders and deleteTempByType build a fresh helper, do their work, and close cursor,
 * database and helper. An instance keeps a ContentValues map that every setter updates; save
 * writes that map to the main table and saveTemp to the temp table.
 */
package com.dalsafen.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalsafen.database.CallRecorderDatabase;

import java.util.ArrayList;

public class ProtectionDetailRecord {

	public static String TABLE_NAME="ProtectionDetail";
	public static String TEMP_TABLE_NAME="TempProtectionDetail";
	
	private String rowId;
	private String passwordType;
	private String password;
	private String cellI;
	private String cellJ;
	private String field1;
	private String field2;
	
	Context context;
	ContentValues values;
    /**
     * A helper made per record; save and saveTemp close it after each insert, and a later call
     * reopens it.
     */
    CallRecorderDatabase dbHelper;
	
	/**
	 * The loaders pass cursor columns 0 to 6 straight into these parameters, so a table's column
	 * order must match rowId, passwordType, password, cellI, cellJ, field1, field2.
	 */
	public ProtectionDetailRecord(String rowId, String passwordType, String password, String cellI, String cellJ, String field1,
			String field2,Context context) {
		this.context = context;
    	dbHelper =new CallRecorderDatabase(context);
    	values= new ContentValues();
    	
		setRowId(rowId);
		setPasswordType(passwordType);
		setPassword(password);
		setCellI(cellI);
		setCellJ(cellJ);
		setField1(field1);
		setField2(field2);
	}

	/**
	 * Deletes every temp row of the given type and returns the count; passing '1' clears all temp
	 * pattern cells.
	 */
	public static long  deleteTempByType(Context context,String passwordType){
    	CallRecorderDatabase db=new CallRecorderDatabase(context);
    	SQLiteDatabase database = db.getReadableDatabase();
		int count=database.delete(TEMP_TABLE_NAME,"PasswordType=?",new String[]{passwordType});
		database.close();
		db.close();
		return count;
    }
	
	/**
	 * Reads every ProtectionDetail row whatever its type; an empty table yields an empty list.
	 */
	public static ArrayList loadAll(Context context){
		ArrayList<ProtectionDetailRecord>list= new ArrayList<ProtectionDetailRecord>();
		CallRecorderDatabase dbObj= new CallRecorderDatabase(context);
        SQLiteDatabase database = dbObj.getReadableDatabase();
        Cursor cursor = database.rawQuery("Select * from ProtectionDetail ",null);
        if (cursor.moveToFirst()){
        	do{
        		list.add(new ProtectionDetailRecord(cursor.getString(0), cursor.getString(1), 
        				cursor.getString(2), cursor.getString(3), cursor.getString(4), 
        				cursor.getString(5), cursor.getString(6),context));
        
        	}while(cursor.moveToNext()); 
        }
        
        cursor.close();
        database.close();
        dbObj.close();
        
        return list;
	}
	
	/**
	 * Pattern cells are rows of PasswordType '1', compared as text. Rows stored in another form do
	 * not match.
	 */
	public static ArrayList loadPatternCells(Context context){
		ArrayList<ProtectionDetailRecord>list= new ArrayList<ProtectionDetailRecord>();
		CallRecorderDatabase dbObj= new CallRecorderDatabase(context);
        SQLiteDatabase database = dbObj.getReadableDatabase();
        // With no ORDER BY, rows come back in SQLite's own order, not necessarily sorted by Cell_i
        // or Cell_j.
        Cursor cursor = database.rawQuery("Select * from ProtectionDetail where PasswordType='1'",null);
        
        if (cursor.moveToFirst()){
        	do{
        		list.add(new ProtectionDetailRecord(cursor.getString(0), cursor.getString(1), 
        				cursor.getString(2), cursor.getString(3), cursor.getString(4), 
        				cursor.getString(5), cursor.getString(6),context));
        		
        	}while(cursor.moveToNext());
        }
        
        cursor.close();
        database.close();
        dbObj.close();
        
        return list;
	}
	
	/**
	 * Same as loadPatternCells, but reads the temp table.
	 */
	public static ArrayList loadTempPatternCells(Context context){
		ArrayList<ProtectionDetailRecord>list= new ArrayList<ProtectionDetailRecord>();
		CallRecorderDatabase dbObj= new CallRecorderDatabase(context);
        SQLiteDatabase database = dbObj.getReadableDatabase();
        // Gives an empty list when no type '1' row has been written with saveTemp.
        Cursor cursor = database.rawQuery("Select * from TempProtectionDetail where PasswordType='1'",null);
        
        if (cursor.moveToFirst()){
        	do{
        		list.add(new ProtectionDetailRecord(cursor.getString(0), cursor.getString(1), 
        				cursor.getString(2), cursor.getString(3), cursor.getString(4), 
        				cursor.getString(5), cursor.getString(6),context));
        		
        	}while(cursor.moveToNext());
        }
        
        cursor.close();
        database.close();
        dbObj.close();
        
        return list;
	}
	
	
	
	/**
	 * Returns the first row with PasswordType '0' (the password), or null when none exists. Any
	 * further such rows are ignored.
	 */
	public static ProtectionDetailRecord loadPassword(Context context){
		ProtectionDetailRecord record=null;
		CallRecorderDatabase dbObj= new CallRecorderDatabase(context);
        SQLiteDatabase database = dbObj.getReadableDatabase();
        Cursor cursor = database.rawQuery("Select * from ProtectionDetail where PasswordType='0'",null);
        if (cursor.moveToFirst()){
        	
        	record=new ProtectionDetailRecord(cursor.getString(0), cursor.getString(1), 
        				cursor.getString(2), cursor.getString(3), cursor.getString(4), 
        				cursor.getString(5), cursor.getString(6),context);
        		
        	
        }
        
        cursor.close();
        database.close();
        dbObj.close();
		
        return record;
	}
	
	
	public String getPasswordType() {
		return passwordType;
	}

	/**
	 * The id goes into values as _id, so a record read from one table and saved with saveTemp
	 * keeps that _id.
	 */
	public void setRowId(String rowId) {
		this.rowId = rowId;
		values.put("_id", rowId);
	}
	
	public String getPassword() {
		return password;
	}

	public void setPasswordType(String passwordType) {
		this.passwordType = passwordType;
		values.put("PasswordType", this.passwordType);
	}

	public String getCellI() {
		return cellI;
	}

	public void setPassword(String password) {
		this.password = password;
		values.put("Password", this.password);
	}
	
	public String getCellJ() {
		return cellJ;
	}

	public void setCellI(String cellI) {
		this.cellI = cellI;
		// The column names are Cell_i and Cell_j, with underscores, unlike the field names.
		values.put("Cell_i", this.cellI);
	}
	
	
	/**
	 * Inserts into ProtectionDetail with CONFLICT_FAIL and returns the new row id, or -1 if the
	 * insert fails.
	 */
	@SuppressLint("NewApi")
	public long save(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		long id = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_FAIL);
		dbHelper.close();
		return id;
	}

	public void setCellJ(String cellJ) {
		this.cellJ = cellJ;
		values.put("Cell_j", this.cellJ);
	}

	/**
	 * Same as save except that the target is TEMP_TABLE_NAME, so one record can be written to
	 * either table.
	 */
	@SuppressLint("NewApi")
	public long saveTemp(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		long id = database.insertWithOnConflict(TEMP_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_FAIL);
		dbHelper.close();
		return id;
	}

	
	public void setField1(String field1) {
		this.field1 = field1;
		values.put("Field1", this.field1);
	}

	public void setField2(String field2) {
		this.field2 = field2;
		values.put("Field2", this.field2);
	}
	
	
}
