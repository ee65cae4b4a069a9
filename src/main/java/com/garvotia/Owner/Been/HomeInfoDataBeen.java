/*
 * Holds three integer counts (menuCount, orderCount and tomorrowOrderCount) and a double turnover,
 * each with a plain getter and setter. Nothing is derived or checked: unset counts read as 0 and
 * turnover reads as 0.0.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class HomeInfoDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private int menuCount;
	private int orderCount;
	private double turnover;
	private int tomorrowOrderCount;
	public int getMenuCount() {
		return menuCount;
	}
	public void setMenuCount(int menuCount) {
		this.menuCount = menuCount;
	}
	public int getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}
	public double getTurnover() {
		return turnover;
	}
	public void setTurnover(double turnover) {
		this.turnover = turnover;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getTomorrowOrderCount() {
		return tomorrowOrderCount;
	}
	public void setTomorrowOrderCount(int tomorrowOrderCount) {
		this.tomorrowOrderCount = tomorrowOrderCount;
	}
	
}
