/*
 * Holds a reply with an integer result code, a message text and one AllOrderDataBeen payload, all
 * reached through plain getters and setters. It is Serializable with a fixed serialVersionUID of
 * 1.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class AllOrderBeen implements Serializable{

	private static final long serialVersionUID = 1L;
	private int result;
	private String msg;
	private AllOrderDataBeen data;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public AllOrderDataBeen getData() {
		return data;
	}
	public void setData(AllOrderDataBeen data) {
		this.data = data;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}



}
