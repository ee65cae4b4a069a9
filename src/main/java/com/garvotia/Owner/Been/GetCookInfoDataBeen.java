/*
 * Serializable profile of a cook: strings for image, idcardFront, healthCard, name, birthday and
 * hometown, and an integer sex code. Every field is plain storage, and no format is checked here.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class GetCookInfoDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private String image;
	private String idcardFront;
	private String healthCard;
	private String name;
	/**
	 * birthday is a String, not a date, so it is kept exactly as received.
	 */
	private String birthday;
	private String hometown;
	/**
	 * An int code; its values are not defined in this class.
	 */
	private int sex;
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getIdcardFront() {
		return idcardFront;
	}
	public void setIdcardFront(String idcardFront) {
		this.idcardFront = idcardFront;
	}
	public String getHealthCard() {
		return healthCard;
	}
	public void setHealthCard(String healthCard) {
		this.healthCard = healthCard;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getHometown() {
		return hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}

}
