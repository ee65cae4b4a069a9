/*
 * Carries the account data of a login reply, an int id with token, mobile and password strings, as
 * plain fields with getters and setters. The id is a primitive int, so an absent value reads as 0
 * rather than null.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class LoginDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String token;
	private String mobile;
	private String password;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

}
