/*
 * Holds an order-details reply: an int result code, a message text and one OrderDetailsDataBeen
 * payload behind plain getters and setters.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class OrderDetailsBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int result;
	private String msg;
	private OrderDetailsDataBeen data;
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
	public OrderDetailsDataBeen getData() {
		return data;
	}
	public void setData(OrderDetailsDataBeen data) {
		this.data = data;
	}

}
