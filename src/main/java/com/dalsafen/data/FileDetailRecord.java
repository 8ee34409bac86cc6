/*
 * Maps one row of the FileDetail table to an object and back. The static helpers each build their
 * own CallRecorderDatabase helper, run one query, and close cursor, database and helper before
 * returning. Instances instead keep a helper made in the constructor. Each setter except
 * setSelected writes both its field and a matching column in the shared ContentValues, so save and
 * updateWhere send whatever column values were last set, _id included.
 */
package com.dalsafen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalsafen.database.CallRecorderDatabase;

import java.util.ArrayList;

public class FileDetailRecord {

	/**
	 * Target of save, updateWhere and deleteWhere; the static queries spell the table name out in
	 * their own SQL.
	 */
	public static String TABLE_NAME="FileDetail";
	private  boolean selected;
	private  String rowId;
	private  String fileName;
	private  String fileSize;
	private  String filePath;
	/**
	 * Raw image bytes, written to the ProfilePicture column as a blob.
	 */
	private  byte[] profilePicture;
	private  String contactName;
	private  String contactNo;
	private  String dateTime;
	private  String field1;
	private  String field2;
	private  String callNotes;
	private  String isFavorite;
	private  String field3;
	private  String field4;
	private  String field5;
	private  String field6;
	private String field7;
	private String encrypt;
	
	Context context;
	/**
	 * Column-to-value map filled by the setters; after construction it holds every persisted
	 * column, _id included, even those whose value is null.
	 */
	ContentValues values;
    CallRecorderDatabase dbHelper;
    
	
    /**
     * Type 0 counts rows whose ContactNo is exactly 'Manual' and type 1 counts the rest. Rows with
     * a NULL ContactNo fall into neither count, since SQL comparisons with NULL are never true. An
     * empty table gives 0 because the cursor has no first row.
     */
    public static int countByContactType(Context context,int type){
        String query=null;
        if(type==0){
        	query="select count(_id) from [FileDetail] where ContactNo =='Manual'";
        }else
        if(type==1){
        	query="select count(_id) from [FileDetail] where ContactNo !='Manual'";
        }
        
    	CallRecorderDatabase dbObj= new CallRecorderDatabase(context);
    	SQLiteDatabase database = dbObj.getReadableDatabase();
        Cursor cursor=database.rawQuery(query, null);
        int count=0;
        if(cursor.moveToFirst()){
        	count=cursor.getInt(0);
        }
        cursor.close();
        database.close();
        dbObj.close();
        return count;
    	
    }
    
    /**
     * Runs caller-supplied SQL with no bound arguments. The result must have at least 18 columns
     * in constructor parameter order, with the profile picture read as a blob at index 3 and the
     * other columns read as strings.
     */
    public static ArrayList loadRecords(Context context,String query){
    	ArrayList<FileDetailRecord> list= new ArrayList<FileDetailRecord>();
    	CallRecorderDatabase dbObj= new CallRecorderDatabase(context);
        SQLiteDatabase database = dbObj.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
    	if (cursor.moveToFirst()){
    		do{
    			list.add(new FileDetailRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getBlob(3), 
    					cursor.getString(4),cursor.getString(5), cursor.getString(6),
    					cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
    					cursor.getString(12),cursor.getString(13), cursor.getString(14), cursor.getString(15),cursor.getString(16),
    					cursor.getString(17),context));
    			
    		}
    		while(cursor.moveToNext());
    	}
    	
    	cursor.close();
        database.close();
        dbObj.close();
        
        return list;
    }
  

	/**
	 * The ContentValues map is created before any setter runs, because every setter below writes
	 * into it.
	 */
	public FileDetailRecord(String rowId, String fileName, String fileSize,byte[] profilePicture,String filePath,String contactName,
							String contactNo, String dateTime, String field1, String field2, String callNotes, String isFavorite,
							String field3,String field4, String field5, String field6,String field7,String encrypt,Context context) {
		
		this.context = context;
    	dbHelper =new CallRecorderDatabase(context);
    	values= new ContentValues();
    	
    	setRowId(rowId);
    	setFileName(fileName);
    	setFileSize(fileSize);
    	setProfilePicture(profilePicture);
    	setFilePath(filePath);
    	setContactName(contactName);
    	setContactNo(contactNo);
    	setDateTime(dateTime);
    	setField1(field1);
    	setField2(field2);
    	setCallNotes(callNotes);
    	setIsFavorite(isFavorite);
    	setField3(field3);
    	setField4(field4);
    	setField5(field5);
    	setField6(field6);
    	setField7(field7);
    	setEncrypt(encrypt);
	}

	/**
	 * Writes all columns in values, _id included, over the rows matched by where. where must hold
	 * exactly one ? placeholder, which is bound to argValue. Returns the number of rows changed;
	 * CONFLICT_FAIL makes a constraint violation fail the update.
	 */
	public long updateWhere(String where,String argValue){
		 SQLiteDatabase database = dbHelper.getReadableDatabase();
	    long changed = database.updateWithOnConflict(TABLE_NAME, values, where, new String[]{argValue}, SQLiteDatabase.CONFLICT_FAIL);
	    dbHelper.close();
	    return changed;
		}
	
	public String getRowId() {
		return rowId;
	}

	/**
	 * The id also goes into values as _id, so save and updateWhere write this exact id.
	 */
	public void setRowId(String rowId) {
		this.rowId = rowId;
		 values.put("_id", rowId);
	}
	
	
	
	/**
	 * In-memory selection only; unlike the other setters it leaves values untouched, so it is
	 * never stored.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		
	}

	public void setProfilePicture(byte[] profilePicture) {
		this.profilePicture = profilePicture;
		 values.put("ProfilePicture", this.profilePicture);
	}
	
/**
 * Binds argValue to the single placeholder in where and returns the number of rows removed; the
 * record's own values play no part.
 */
public long deleteWhere(String where,String argValue){
		 SQLiteDatabase database = dbHelper.getReadableDatabase();
	    return database.delete(TABLE_NAME,where,new String[]{argValue});
		}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
		 values.put("FileName", this.fileName);
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
		 values.put("FileSize", this.fileSize);
	}
	

	public void setFilePath(String filePath) {
		this.filePath = filePath;
		 values.put("FilePath", this.filePath);
	}

	public byte[] getProfilePicture() {
		return profilePicture;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
		 values.put("ContactName", this.contactName);
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
		 values.put("ContactNo", this.contactNo);
	}

	public String getContactNo() {
		return contactNo;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
		 values.put("DateTime", this.dateTime);
	}

	public String getDateTime() {
		return dateTime;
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
	
	
	public String getField2() {
		return field2;
	}
	
	public void setCallNotes(String callNotes) {
		this.callNotes = callNotes;
		 values.put("CallNotes", this.callNotes);
	}

	public String getCallNotes() {
		return callNotes;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
		 values.put("IsFavorite", this.isFavorite);
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setField3(String field3) {
		this.field3 = field3;
		 values.put("Field3", this.field3);
	}

	public String getField3() {
		return field3;
	}
	
	/**
	 * Inserts values as a new row with CONFLICT_FAIL and returns the new row id, or -1 if the
	 * insert fails.
	 */
	public long save(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		return database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_FAIL);
	}
	
	public void setField4(String field4) {
		this.field4 = field4;
		 values.put("Field4", this.field4);
	}
	
	public void setField5(String field5) {
		this.field5 = field5;
		values.put("Field5", this.field5);
	}

	public boolean isSelected() {
		return selected;
	}
	
	public void setField6(String field6) {
		this.field6 = field6;
		 values.put("Field6", this.field6);
	}
	
	public void setField7(String field7) {
		this.field7= field7;
		 values.put("Field7", this.field7);
	}


	public String getEncrypt() {
		return encrypt;
	}


	/**
	 * Stored under the IsEncrypt column rather than a column named after the field.
	 */
	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
		 values.put("IsEncrypt", this.encrypt);
	}
	
	
	

}
