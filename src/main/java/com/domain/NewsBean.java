/*
 * Immutable record of one cover-flow designer, with an icon URL, two text fields, an age as text
 * and an id. newsSex is a boxed Integer, so it can be null, and unboxing null into an int throws
 * NullPointerException.
 */
package com.domain;

/**
 * 封面流中的一位设计师
 */
public class NewsBean {

	private String newsIconUrl;
	private String newsTitle;
	private String newsContent;
	private Integer newsSex;
	private String newsAge;
	private String id;

	public NewsBean(String newsIconUrl, String newsTitle, String newsContent,
			Integer newsSex, String newsAge, String id) {
		this.newsIconUrl = newsIconUrl;
		this.newsTitle = newsTitle;
		this.newsContent = newsContent;
		this.newsSex = newsSex;
		this.newsAge = newsAge;
		this.id = id;
	}

	public String getNewsIconUrl() {
		return newsIconUrl;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public Integer getNewsSex() {
		return newsSex;
	}

	public String getNewsAge() {
		return newsAge;
	}

	public String getId() {
		return id;
	}
}
