/*
 * Serializable owner or kitchen profile: name, note, image, feature, city and address, int fields
 * byself, byowner, byownerPrice, delivery and status, and service hours as timeFrom and timeTo
 * strings. It also holds hobbies, coordinates and deliveryDistance as strings. Because the
 * coordinates are text here, they must be parsed before use with BaseActivity.getDistance. Values
 * are stored exactly as set, with no checks.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class GetOwnerDetailDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String note;
	private String image;
	private String feature;
	private String city;
	private String address;
	private int byself;
	private int byowner;
	/**
	 * An int price, with no unit or scale set in this class.
	 */
	private int byownerPrice;
	/**
	 * timeFrom and timeTo are plain strings; no time format is enforced.
	 */
	private String timeFrom;
	private String timeTo;
	private int delivery;
	private int status;
	private String hobbies;
	/**
	 * Unlike the double coordinates in AllOrderDataOrdersBeen, these are strings.
	 * Double.parseDouble throws on null or non-numeric text, so guard before computing a distance.
	 */
	private String lat;
	private String lon;
	/**
	 * A string, while BaseActivity.getDistance returns metres as a double; this class sets no unit
	 * for it.
	 */
	private String deliveryDistance;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getByself() {
		return byself;
	}
	public void setByself(int byself) {
		this.byself = byself;
	}
	public int getByowner() {
		return byowner;
	}
	public void setByowner(int byowner) {
		this.byowner = byowner;
	}
	public int getByownerPrice() {
		return byownerPrice;
	}
	public void setByownerPrice(int byownerPrice) {
		this.byownerPrice = byownerPrice;
	}
	public String getTimeFrom() {
		return timeFrom;
	}
	public void setTimeFrom(String timeFrom) {
		this.timeFrom = timeFrom;
	}
	public String getTimeTo() {
		return timeTo;
	}
	public void setTimeTo(String timeTo) {
		this.timeTo = timeTo;
	}
	public int getDelivery() {
		return delivery;
	}
	public void setDelivery(int delivery) {
		this.delivery = delivery;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getHobbies() {
		return hobbies;
	}
	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getDeliveryDistance() {
		return deliveryDistance;
	}
	public void setDeliveryDistance(String deliveryDistance) {
		this.deliveryDistance = deliveryDistance;
	}

}
