/*
 * Holds four int values, each with a getter and setter and no logic, plus a fixed serialVersionUID
 * of 1 for serialization.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class foodstocks implements Serializable
{

	private static final long serialVersionUID = 1L;
	private int Specialty;
	private int other;
	private int fixedinventory;
	private int margin;
	public int getMargin() {
		return margin;
	}
	public void setMargin(int margin) {
		this.margin = margin;
	}
	public int getFixedinventory() {
		return fixedinventory;
	}
	public void setFixedinventory(int fixedinventory) {
		this.fixedinventory = fixedinventory;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getSpecialty() {
		return Specialty;
	}
	/**
	 * The field is named Specialty with a capital S while the parameter is lower-case, so the
	 * assignment needs no this. to reach the field.
	 */
	public void setSpecialty(int specialty) {
		Specialty = specialty;
	}
	public int getOther() {
		return other;
	}
	public void setOther(int other) {
		this.other = other;
	}
	
}
