/*
 * Holds a reply made of an integer result code, a message and a list of
 * GetKitchenDishesOtherDataBeen items. The getters and setters only pass values through: data is
 * null until setData is called, and the list reference is kept as given.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;
import java.util.List;

public class GetKitchenDishesOtherBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int result;
	private String msg;
	private List<GetKitchenDishesOtherDataBeen> data;

	public int getResult() {
		return result;
	}
	public List<GetKitchenDishesOtherDataBeen> getData() {
		return data;
	}
	public void setData(List<GetKitchenDishesOtherDataBeen> data) {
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
