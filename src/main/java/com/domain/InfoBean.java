/*
 * Immutable row of the travel-note list, holding the image URL that NewConAdapter loads plus the
 * title and content it shows as text.
 */
package com.domain;

/**
 * 游记列表的一行
 */
public class InfoBean {

	private String imageUrl;
	private String title;
	private String content;

	public InfoBean(String imageUrl, String title, String content) {
		this.imageUrl = imageUrl;
		this.title = title;
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
