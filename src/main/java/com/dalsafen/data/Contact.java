/*
 * Plain value holder for a person's title, first and last name, address, email and phone, filled
 * entirely through its constructor, which routes each argument through its setter.
 */
package com.dalsafen.data;

public class Contact {

	private String firstName;
	private String lastName;
	private String phone;
	private String email;
	private String address;
	private String title;
	
	/**
	 * Arguments go title, first name, last name, address, email, phone, which differs from the
	 * field order, so callers must pass them in exactly this order.
	 */
	public Contact(String title,String firstName,String lastName,String address,String email,String phone){
	setFirstName(firstName);
	setTitle(title);
	setLastName(lastName);
	setAddress(address);
	setEmail(email);
	setPhone(phone);
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
