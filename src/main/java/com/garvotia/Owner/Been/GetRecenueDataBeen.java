/*
 * Holds six double amounts, each with a plain getter and setter and no other logic. Values are
 * stored exactly as set, with no rounding and no check on sign, and unset fields read as 0.0.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class GetRecenueDataBeen implements Serializable {


	private static final long serialVersionUID = 1L;
	
	/**
	 * These are doubles, so sums built from them can carry binary rounding; for example 0.1 + 0.2
	 * gives 0.30000000000000004, not 0.3.
	 */
	private double canExtract;
	private double logisticsIn;
	private double logisticsOut;
	private double totalTurnover;
	private double totalWithdraw;
	private double waitSettle;
	public double getCanExtract() {
		return canExtract;
	}
	public void setCanExtract(double canExtract) {
		this.canExtract = canExtract;
	}
	public double getLogisticsIn() {
		return logisticsIn;
	}
	public void setLogisticsIn(double logisticsIn) {
		this.logisticsIn = logisticsIn;
	}
	public double getLogisticsOut() {
		return logisticsOut;
	}
	public void setLogisticsOut(double logisticsOut) {
		this.logisticsOut = logisticsOut;
	}
	public double getTotalTurnover() {
		return totalTurnover;
	}
	public void setTotalTurnover(double totalTurnover) {
		this.totalTurnover = totalTurnover;
	}
	public double getTotalWithdraw() {
		return totalWithdraw;
	}
	public void setTotalWithdraw(double totalWithdraw) {
		this.totalWithdraw = totalWithdraw;
	}
	public double getWaitSettle() {
		return waitSettle;
	}
	public void setWaitSettle(double waitSettle) {
		this.waitSettle = waitSettle;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
