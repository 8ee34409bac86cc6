/*
 * Reads and writes the name-value rows of the Settings table. loadAll and loadByName build and
 * close their own helper on each call and rebuild records from columns 0 to 4. An instance keeps a
 * ContentValues map that every setter updates, and updateWhere writes that map over the matched
 * rows.
 */
package com.dalsafen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalsafen.database.CallRecorderDatabase;

import java.util.ArrayList;

public class Setting {

	public static String TABLE_NAME="Settings";

	private String rowId;
	private String parameterName;
	private String value;
	private String field1;
	private String field2;
	
	
	Context context;
	ContentValues values;
    CallRecorderDatabase dbHelper;
	
	/**
	 * values must exist before the setters run, since each setter puts its column there; paramName
	 * is stored under ParameterName.
	 */
	public Setting(String rowId, String paramName, String value, String field1, String field2,Context context) {
		this.context = context;
    	dbHelper =new CallRecorderDatabase(context);
    	values= new ContentValues();
		
    	setRowId(rowId);
    	setParameterName(paramName);
    	setValue(value);
    	setField1(field1);
    	setField2(field2);
		
		
	}
	
	
	public static ArrayList loadAll(Context context){
		ArrayList<Setting> list=new ArrayList<Setting>();
		CallRecorderDatabase dbObj= new CallRecorderDatabase(context);
        SQLiteDatabase database = dbObj.getReadableDatabase();
        Cursor cursor = database.rawQuery("Select * from Settings",null);

        if (cursor.moveToFirst()){
        	do{
        		// Columns 0 to 4 map to rowId, parameter name, value, field1 and field2, so the
        		// Settings column order must follow that layout.
        		list.add(new Setting(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), context));

        	}while(cursor.moveToNext());
        }

        cursor.close();
        database.close();
        dbObj.close();

        return list;
	}

	
	/**
	 * String.valueOf turns a null name into the text 'null', not a bound null. When several rows
	 * share the name, the loop keeps overwriting, so the last row read is returned; with no match
	 * the result is null.
	 */
	public static Setting loadByName(Context context,String name){
		Setting setting=null;
		String query="Select * from Settings where ParameterName=?";
		CallRecorderDatabase dbObj= new CallRecorderDatabase(context);
        SQLiteDatabase database = dbObj.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,new String[]{String.valueOf(name)});
        
        if (cursor.moveToFirst()){
        	do{
        		setting=new Setting(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), context);
        		
        	}while(cursor.moveToNext());
        }
        
        cursor.close();
        database.close();
        dbObj.close();
		
		return setting;
		
	}

	/**
	 * Writes every column in values, _id included, over the rows matched by where, with argValue
	 * bound to its one placeholder, and returns the number of rows changed.
	 */
	public long updateWhere(String where,String argValue){
		 SQLiteDatabase database = dbHelper.getReadableDatabase();
	    return database.updateWithOnConflict(TABLE_NAME, values, where, new String[]{argValue}, SQLiteDatabase.CONFLICT_FAIL);
		}
	
	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
		values.put("_id", rowId);
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String paramName) {
		this.parameterName = paramName;
		values.put("ParameterName", this.parameterName);
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
		values.put("Value", this.value);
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
