/*
 * Holds a reply whose payload is a list of MyBankCardDataBeen entries, next to an int result code
 * and a message text. The list reference is stored and handed back unchanged.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;
import java.util.List;

public class MyBankCardBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int result;
	private String msg;
	private List<MyBankCardDataBeen> data;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<MyBankCardDataBeen> getData() {
		return data;
	}
	public void setData(List<MyBankCardDataBeen> data) {
		this.data = data;
	}

}
