/*
 * Describes one upload part for SocketHttpRequester. parameterName and fileName go into the part's
 * Content-Disposition header, contentType goes into its Content-Type header, and the bytes come
 * from reading file.
 */
package com.domain;

import java.io.File;

/**
 * SocketHttpRequester 上传的一个文件
 */
public class FormFile {

	private String fileName;
	private File file;
	private String parameterName;
	private String contentType;

	public FormFile(String fileName, File file, String parameterName,
			String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
