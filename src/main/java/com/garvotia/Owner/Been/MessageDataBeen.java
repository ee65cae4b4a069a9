/*
 * One item of a MessageBeen list: a content string and a createTime held as a long, so it reads 0
 * when never set.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class MessageDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private long createTime;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
