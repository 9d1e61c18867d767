/*
 * Serializable holder of three strings with no setters; CollAdapter reads a as an image URL, b as
 * a title and c as content.
 */
package com.domain;

import java.io.Serializable;

/**
 * 收藏列表的一行：三个字符串，按调用者传入的顺序
 */
public class Irours implements Serializable {

	private static final long serialVersionUID = 1L;

	private String a;
	private String b;
	private String c;

	public Irours(String a, String b, String c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public String getA() {
		return a;
	}

	public String getB() {
		return b;
	}

	public String getC() {
		return c;
	}
}
