/*
 * Holds a reply made of an integer result code, a message and a list of SavaCardDataBeen items.
 * The getters and setters pass values through, and data keeps the exact list reference given to
 * setData.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;
import java.util.List;

public class SavaCardBeen implements Serializable {
	

	private static final long serialVersionUID = 1L;
	private int result;
	private List<SavaCardDataBeen> data;
	private String msg;
	public int getResult() {
		return result;
	}
	public List<SavaCardDataBeen> getData() {
		return data;
	}
	public void setData(List<SavaCardDataBeen> data) {
		this.data = data;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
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
	


}
