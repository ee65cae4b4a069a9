/*
 * Describes one bank card entry with six string fields: bank, card number, city, deposit, owner
 * name and owner id-card number. Every field is a String, so digit strings such as card numbers
 * keep leading zeros and their full length, and any field may be null when unset.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class MyBankCardDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private String bank;
	private String cardNo;
	private String city;
	private String deposit;
	private String ownerName;
	private String ownerIdcard;
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDeposit() {
		return deposit;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getOwnerIdcard() {
		return ownerIdcard;
	}
	public void setOwnerIdcard(String ownerIdcard) {
		this.ownerIdcard = ownerIdcard;
	}

}
