/*
 * Describes one order: its id, status and delivery type as ints, a dining time as a long, an int
 * price, the address, note and mobile as strings, and the list of its line items. The ints and the
 * long read 0 when unset, while the strings and the list read null.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int status;
	private int deliveryType;
	private long diningTime;
	private int price;
	private String address;
	private String note;
	private String mobile;
	/**
	 * Line items of the order, each an OrderDetailsDataDetailsBeen with its own name, amount and
	 * price; the list is stored and returned as the same reference.
	 */
	private List<OrderDetailsDataDetailsBeen> details;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getDeliveryType() {
		return deliveryType;
	}
	public void setDeliveryType(int deliveryType) {
		this.deliveryType = deliveryType;
	}
	public long getDiningTime() {
		return diningTime;
	}
	public void setDiningTime(long diningTime) {
		this.diningTime = diningTime;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public List<OrderDetailsDataDetailsBeen> getDetails() {
		return details;
	}
	public void setDetails(List<OrderDetailsDataDetailsBeen> details) {
		this.details = details;
	}

}
