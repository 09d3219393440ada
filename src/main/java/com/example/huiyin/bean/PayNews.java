/*
 * Plain holder for one bill row: seven string fields, each with a getter and a setter. Values are
 * stored and returned exactly as given, so the amount stays text and clickColor is text too.
 * Nothing here parses, checks or defaults a field, and an unset field reads as null.
 */
package com.example.huiyin.bean;

public class PayNews {
	private String number;
	private String payMoney;
	private String name;
	private String statusName;
	private String time;
	private String state;
	private String clickColor;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getClickColor() {
		return clickColor;
	}

	public void setClickColor(String clickColor) {
		this.clickColor = clickColor;
	}
}
