/*
 * Serializable reply holding an integer result code and a list of CommentDataBeen entries; unlike
 * its sibling replies it has no msg field.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;
import java.util.List;

public class CommentBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int result;
	private List<CommentDataBeen> data;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public List<CommentDataBeen> getData() {
		return data;
	}
	public void setData(List<CommentDataBeen> data) {
		this.data = data;
	}

}
