/*
 * Serializable dish record: id, name, note, price, and integer fields for category, amount,
 * staple, taste and status, plus images and feature strings. It matches
 * GetKitchenDishesSpecialtyDataBeen field for field, except that it has no surplus count.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class GetKitchenDishesOtherDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String note;
	/**
	 * price is an int, and no unit or scale is set in this class.
	 */
	private int price;
	/**
	 * category, staple, taste and status are int codes whose meanings are not defined in this
	 * class.
	 */
	private int category;
	private int amount;
	private int staple;
	private int taste;
	private int status;
	/**
	 * images is a single String, not a list.
	 */
	private String images;
	private String feature;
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
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getStaple() {
		return staple;
	}
	public void setStaple(int staple) {
		this.staple = staple;
	}
	public int getTaste() {
		return taste;
	}
	public void setTaste(int taste) {
		this.taste = taste;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}

}
