/*
 * Serializable record of one order: id, status and delivery-type codes, contact mobile and
 * address, dining time, coordinates and two integer prices. It also holds the ordering user and
 * its line items, and both nested bean types are Serializable too. It stores values only; nothing
 * here checks them.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;
import java.util.List;

public class AllOrderDataOrdersBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int status;
	private int deliveryType;
	private String mobile;
	private String address;
	/**
	 * Held as a long, unlike the yyyy-MM-dd HH:mm strings that BaseActivity.compare parses, so it
	 * must be formatted before such a comparison.
	 */
	private long diningTime;
	/**
	 * Longitude and latitude are doubles; pass them to BaseActivity.getDistance in its
	 * longitude-then-latitude order.
	 */
	private double lon;
	private double lat;
	/**
	 * Both prices are ints, and no unit or scale is set in this class.
	 */
	private int deliveryPrice;
	private int menuPrice;
	private AllOrderDataUserBeen user;
	/**
	 * Null unless it has been set, so check it before iterating.
	 */
	private List<AllOrderDataDetailsBeen> details;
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
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public long getDiningTime() {
		return diningTime;
	}
	public void setDiningTime(long diningTime) {
		this.diningTime = diningTime;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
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
	public AllOrderDataUserBeen getUser() {
		return user;
	}
	public void setUser(AllOrderDataUserBeen user) {
		this.user = user;
	}
	public List<AllOrderDataDetailsBeen> getDetails() {
		return details;
	}
	public void setDetails(List<AllOrderDataDetailsBeen> details) {
		this.details = details;
	}

}
