/*
 * Serializable line item with a name, an integer amount and an integer price; it is the element
 * type of AllOrderDataOrdersBeen's details list.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class AllOrderDataDetailsBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int amount;
	private int price;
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
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}

}
