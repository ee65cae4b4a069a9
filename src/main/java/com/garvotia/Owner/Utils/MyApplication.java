/*
 * Sets up the image loader when the process starts, before any screen can ask for an image. It
 * also holds four int flags that screens can read and write through the application object; they
 * start at 0 and last only as long as the process, since nothing here saves them.
 */
package com.garvotia.Owner.Utils;

import android.app.Application;

public class MyApplication extends Application {

	private int refresh;
	private int yestag;
	private int todtag;
	private int tomtag;

	@Override
	public void onCreate() {
		super.onCreate();
		new Imagelooder().imageCache(this);
	}

	public int getRefresh() {
		return refresh;
	}

	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}

	public int getYestag() {
		return yestag;
	}

	public void setYestag(int yestag) {
		this.yestag = yestag;
	}

	public int getTodtag() {
		return todtag;
	}

	public void setTodtag(int todtag) {
		this.todtag = todtag;
	}

	public int getTomtag() {
		return tomtag;
	}

	public void setTomtag(int tomtag) {
		this.tomtag = tomtag;
	}
}
