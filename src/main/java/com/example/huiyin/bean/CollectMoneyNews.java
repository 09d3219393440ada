/*
 * Plain holder for one collected-payment row with four strings, including the amount paid. Each is
 * stored exactly as given, with no parsing, checks or defaults, and an unset field reads as null.
 */
package com.example.huiyin.bean;

public class CollectMoneyNews {
	private String name;
	private String number;
	private String payMoney;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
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
