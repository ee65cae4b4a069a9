/*
 * Serializable payload holding a single integer id.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class CreatekitchenDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

}
