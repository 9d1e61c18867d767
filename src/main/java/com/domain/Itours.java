/*
 * Immutable row of the demand list. ItoursAdapter shows date, city, addr and sum as text, while id
 * travels with the row but is not displayed there.
 */
package com.domain;

/**
 * 我的需求列表的一行
 */
public class Itours {

	private String id;
	private String date;
	private String city;
	private String addr;
	private String sum;

	public Itours(String id, String date, String city, String addr, String sum) {
		this.id = id;
		this.date = date;
		this.city = city;
		this.addr = addr;
		this.sum = sum;
	}

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getCity() {
		return city;
	}

	public String getAddr() {
		return addr;
	}

	public String getSum() {
		return sum;
	}
}
