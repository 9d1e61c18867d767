/*
 * Builds a multipart/form-data body in memory, one text part per params entry followed by a single
 * file part. It then sends the body as a hand-written HTTP/1.1 POST over a raw socket. Buffering
 * the whole body first is what lets Content-Length be exact. Only the response's status line is
 * read, and the result is true when that line starts with HTTP/1.1 200.
 */
package com.utils;

import com.domain.FormFile;
import com.oblafen.cc.MyTravel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

/**
 * 用 socket 以 multipart/form-data 提交表单字段和一个文件
 */
public class SocketHttpRequester {

	/**
	 * @return 服务器回应 200 时为 true
	 */
	public static boolean post(String path, Map<String, String> params,
			FormFile file) throws Exception {
		String boundary = "---------------------------" + System.currentTimeMillis();
		StringBuilder text = new StringBuilder();
		// Each entry becomes --boundary, CRLF, a Content-Disposition line naming the key, a blank
		// line, then the value. Entries follow the map's iteration order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			text.append("--").append(boundary).append("\r\n");
			text.append("Content-Disposition: form-data; name=\"")
					.append(entry.getKey()).append("\"\r\n\r\n");
			text.append(entry.getValue()).append("\r\n");
		}
		text.append("--").append(boundary).append("\r\n");
		text.append("Content-Disposition: form-data; name=\"")
				.append(file.getParameterName()).append("\"; filename=\"")
				.append(file.getFileName()).append("\"\r\n");
		text.append("Content-Type: ").append(file.getContentType())
				.append("\r\n\r\n");

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(text.toString().getBytes("UTF-8"));
		body.write(MyTravel.StreamTool.readInputStream(new FileInputStream(file
				.getFile())));
		// The closing delimiter is the boundary with -- on both sides; the leading CRLF ends the
		// file bytes.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

		URL url = new URL(path);
		// A URL without an explicit port gives -1, so port 80 is used and is also written into the
		// Host header.
		int port = url.getPort() == -1 ? 80 : url.getPort();
		Socket socket = new Socket(url.getHost(), port);
		try {
			OutputStream out = socket.getOutputStream();
			String head = "POST " + url.getPath() + " HTTP/1.1\r\n"
					+ "Host: " + url.getHost() + ":" + port + "\r\n"
					+ "Content-Type: multipart/form-data; boundary=" + boundary + "\r\n"
					+ "Content-Length: " + body.size() + "\r\n"
					+ "Connection: close\r\n\r\n";
			out.write(head.getBytes("UTF-8"));
			body.writeTo(out);
			out.flush();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "UTF-8"));
			return reader.readLine().startsWith("HTTP/1.1 200");
		} finally {
			// The socket is closed on every path, including when writing or reading the status
			// line fails.
			socket.close();
		}
	}
}
