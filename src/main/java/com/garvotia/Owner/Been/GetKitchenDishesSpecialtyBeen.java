/*
 * Serializable reply with a result code, a message and a list of GetKitchenDishesSpecialtyDataBeen
 * dishes; a list that was never set is null, not empty.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;
import java.util.List;

public class GetKitchenDishesSpecialtyBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int result;
	private String msg;
	private List<GetKitchenDishesSpecialtyDataBeen> data;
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
	public List<GetKitchenDishesSpecialtyDataBeen> getData() {
		return data;
	}
	public void setData(List<GetKitchenDishesSpecialtyDataBeen> data) {
		this.data = data;
	}

}
