/*
 * Plain holder for one payment record with five string fields. Each setter stores its value as
 * given and each getter returns it unchanged, so money and payMoney stay text and any arithmetic
 * needs parsing by the caller.
 */
package com.example.huiyin.bean;

public class UpPassNews {
	private String number;
	private String image;
	private String money;
	private String payMoney;
	private String time;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
