/*
 * Serializable reply carrying a result code, a message and a list of GetOwnerDetailDataBeen
 * entries, so even a single owner's details arrive as a list element.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;
import java.util.List;

public class GetOwnerDetailBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int result;
	private String msg;
	private List<GetOwnerDetailDataBeen> data;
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
	public List<GetOwnerDetailDataBeen> getData() {
		return data;
	}
	public void setData(List<GetOwnerDetailDataBeen> data) {
		this.data = data;
	}

}
