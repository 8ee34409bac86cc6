/*
 * Serializable value holder that pairs a name, a count, a type and a Date with two free-form extra
 * strings, all set through the constructor's setters. The type field has a setter but no getter.
 */
package com.dalsafen.data;

import java.io.Serializable;
import java.util.Date;

public class HistoryRecord implements Serializable {
	private Date date;
	private int count;
	private String name;
	private String extra1;
	private String extra2;
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	private String type;

	/**
	 * Arguments go name, count, type, date, extra1, extra2; the date reference is stored as given,
	 * so a null date stays null.
	 */
	public HistoryRecord(String name, int count, String type, Date date,String extra1,String extra2) {
		setName(name);
		setCount(count);
		setType(type);
		setDate(date);
		setExtra1(extra1);
		setExtra2(extra2);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public String getExtra2() {
		return extra2;
	}
	
}
