/*
 * Serializable user summary nested in an order, holding a name, an image string and a mobile
 * number.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class AllOrderDataUserBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String image;
	private String mobile;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
