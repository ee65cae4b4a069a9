/*
 * One comment: its author as a CommentDataUserBeen, the text, and a creation time held as a long.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class CommentDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private CommentDataUserBeen user;
	private String content;
	/**
	 * Same long shape as the createTime that MessageActivity formats with new Date(long).
	 */
	private long createTime;
	public CommentDataUserBeen getUser() {
		return user;
	}
	public void setUser(CommentDataUserBeen user) {
		this.user = user;
	}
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
