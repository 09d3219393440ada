/*
 * Plain holder for one shop entry, with six strings covering its address, contact details, image
 * and description. Setters store values and getters return them unchanged, with no parsing, null
 * checks or copying. The image field is only text, and nothing here loads it.
 */
package com.example.huiyin.bean;

public class ShopAdressNews {
	private String adress;
	private String name;
	private String image;
	private String guid;
	private String phone;
	private String describe;

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
