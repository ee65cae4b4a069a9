/*
 * Holds four integer price totals and a list of AllOrderDataOrdersBeen entries, each with a getter
 * and setter that pass values through unchanged. Nothing is checked or derived: unset prices read
 * as 0, and orders stays null until setOrders is called.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;
import java.util.List;

public class AllOrderDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 数据对象
	 */
	private int couponPrice;
	/**
	 * These prices are ints, so a value with a fractional part cannot be stored in them.
	 */
	private int deliveryPrice;
	private int menuPrice;
	private int price;
	
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show up through
	 * getOrders.
	 */
	private List<AllOrderDataOrdersBeen> orders;

	public int getCouponPrice() {
		return couponPrice;
	}
	public void setCouponPrice(int couponPrice) {
		this.couponPrice = couponPrice;
	}
	public int getDeliveryPrice() {
		return deliveryPrice;
	}
	public void setDeliveryPrice(int deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}
	public int getMenuPrice() {
		return menuPrice;
	}
	public void setMenuPrice(int menuPrice) {
		this.menuPrice = menuPrice;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public List<AllOrderDataOrdersBeen> getOrders() {
		return orders;
	}
	public void setOrders(List<AllOrderDataOrdersBeen> orders) {
		this.orders = orders;
	}
	

}
