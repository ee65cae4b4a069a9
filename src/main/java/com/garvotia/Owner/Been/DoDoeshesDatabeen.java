/*
 * Serializable row that links an order id to an item name and an integer amount, with creation and
 * dining times stored as longs. It is the element type of DoDoeshesbeen's data list.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class DoDoeshesDatabeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int orderId;
	private String name;
	private int amount;
	/**
	 * Both times are raw longs rather than text, so they must be formatted before display.
	 */
	private long createTime;
	private long diningTime;
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getDiningTime() {
		return diningTime;
	}
	public void setDiningTime(long diningTime) {
		this.diningTime = diningTime;
	}

}
