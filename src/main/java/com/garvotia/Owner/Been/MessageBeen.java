/*
 * Holds a reply whose payload is a list of MessageDataBeen items next to the int result code and
 * message text. The list is stored and returned as given, so callers share the same instance.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;
import java.util.List;

public class MessageBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int result;
	private String msg;
	private List<MessageDataBeen> data;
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
	public List<MessageDataBeen> getData() {
		return data;
	}
	public void setData(List<MessageDataBeen> data) {
		this.data = data;
	}

}
