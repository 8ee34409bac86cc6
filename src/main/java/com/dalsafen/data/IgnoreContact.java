/*
 * Stores and looks up entries of the IgnoreContacts table. loadContacts and isIgnored build a
 * fresh helper for each call and close it before returning. An instance keeps its own helper and a
 * ContentValues map that every setter, setSelected included, keeps in step with its fields for
 * save. isIgnored normalizes a phone number with libphonenumber before an exact-match lookup, so
 * numbers must be stored in that same form to be found.
 */
package com.dalsafen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.dalsafen.database.CallRecorderDatabase;

import java.util.ArrayList;

public class IgnoreContact {
	private String rowId;
	private  boolean selected;
	private  String contactName;
	private  String contactNo;
	private  String field1;
	private  String field2;
	private  String field3;
	private  String field4;
	private  String field5;
	public static String TABLE_NAME="IgnoreContacts";
	Context context;
	ContentValues values;
    CallRecorderDatabase dbHelper;
    
    /**
     * Runs a caller-supplied query without bound arguments. It must return at least nine columns
     * in constructor order, with the selected flag as an integer at index 3.
     */
    public static ArrayList loadContacts(Context context,String query){
    	ArrayList<IgnoreContact> list= new ArrayList<IgnoreContact>();
		
		CallRecorderDatabase dbObj= new CallRecorderDatabase(context);
        SQLiteDatabase database = dbObj.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        
        if (cursor.moveToFirst()){
        	do{
        		// Any nonzero value reads as selected, matching the 1 or 0 that a stored boolean
        		// becomes.
        		boolean isSelected=cursor.getInt(3)==0 ? false:true;
        		list.add(new IgnoreContact(cursor.getString(0), cursor.getString(1), cursor.getString(2), isSelected, 
        				cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
				context));
        	}while(cursor.moveToNext());
        }

        cursor.close();
        database.close();
        dbObj.close();
        return list;
    }

    
    /**
     * Removes every space, then keeps only the national number, so '+91 98765 43210' is looked up
     * as '9876543210'. If parsing fails, the error is printed and the space-free text is matched
     * unchanged. contactNo must not be null.
     */
    public static boolean isIgnored(Context context,String contactNo){
    	
		contactNo= contactNo.replace(" ","");
		PhoneNumberUtil phoneUtil= PhoneNumberUtil.getInstance();
		try {
			  // parse as an Indian number and keep only the national part
			  contactNo= ""+phoneUtil.parse(contactNo, "IN").getNationalNumber();
			} catch (NumberParseException e1) {
			      System.err.println("NumberParseException was thrown: " + e1.toString());
			}
    	
    	// Exact text match on a bound ContactNo; one matching row is enough, so duplicate rows do
    	// not change the result.
    	String query="Select ContactNo from IgnoreContacts where ContactNo =?";
		CallRecorderDatabase dbObj= new CallRecorderDatabase(context);
        SQLiteDatabase database = dbObj.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,new String[]{contactNo.trim()});
        boolean isExist=false;
        if (cursor.moveToFirst()){
        isExist=true;	
        }
        cursor.close();
        database.close();
        dbObj.close();
        return isExist;
    }

	/**
	 * Binds argValue to the one placeholder in where and returns the number of rows deleted.
	 */
	public long deleteWhere(String where,String argValue){
		 SQLiteDatabase database = dbHelper.getReadableDatabase();
	    return database.delete(TABLE_NAME,where,new String[]{argValue});
		}
	
	/**
	 * values is allocated before the setters, because each setter puts its column into it.
	 */
	public IgnoreContact(String rowId, String contactName, String contactNo, boolean selected,String field1, String field2,
			String field3, String field4, String field5,Context context) {
		this.context = context;
    	dbHelper =new CallRecorderDatabase(context);
    	values= new ContentValues();
		setRowId(rowId);
		setContactName(contactName);
		setContactNo(contactNo);
		setSelected(selected);
		setField1(field1);
		setField2(field2);
		setField3(field3);
		setField4(field4);
		setField5(field5);
	}
	public String getRowId() {
		return rowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
		values.put("_id", this.rowId);
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
		// The boolean goes into values and is kept by SQLite as 1 or 0, which loadContacts decodes
		// with getInt.
		values.put("IsSelected", this.selected);
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
		values.put("ContactName", this.contactName);
	}
	public String getContactNo() {
		return contactNo;
	}
	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
		values.put("ContactNo", this.contactNo);
	}
	
	public void setField1(String field1) {
		this.field1 = field1;
		values.put("Field1", this.field1);
	}
	
	public String getField1() {
		return field1;
	}
	
	public void setField2(String field2) {
		this.field2 = field2;
		values.put("Field2", this.field2);
	}
	
	/**
	 * Inserts every column in values, _id included, and returns the new row id or -1 on failure;
	 * the helper is then closed.
	 */
	public long save(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		long id = database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_FAIL);
		dbHelper.close();
		return id;
	}
	
	public void setField3(String field3) {
		this.field3 = field3;
		values.put("Field3", this.field3);
	}
	
	public void setField4(String field4) {
		this.field4 = field4;
		values.put("Field4", this.field4);
	}
	
	public void setField5(String field5) {
		this.field5 = field5;
		values.put("Field5", this.field5);
	}
	
	
	
}
