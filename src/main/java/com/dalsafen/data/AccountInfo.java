/*
 * Serializable holder for a name, a password and a hint; the hint starts as null, and the name has
 * a setter but no getter.
 */
package com.dalsafen.data;

import java.io.Serializable;

public class AccountInfo implements Serializable {

	private String name;
	private String password;
	private String hint = null;

	
	public void setName(String name){
		this.name=name;
	}
	public String getHint(){
		return hint;
	}
	public void setPassword(String pwd){
		this.password=pwd;
	}
	public void setHint(String hint){
		this.hint=hint;
	}
	public String getPassword(){
		return password;
	}
}
