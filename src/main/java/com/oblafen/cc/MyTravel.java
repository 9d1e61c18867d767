/*
 * Holds StreamTool, whose readInputStream copies a stream into memory in 1 KB chunks until read
 * returns -1, then closes the stream and returns every byte.
 */
package com.oblafen.cc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyTravel {

	public static class StreamTool {

		/**
		 * 读完输入流并关闭它
		 */
		public static byte[] readInputStream(InputStream inputStream)
				throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			inputStream.close();
			return out.toByteArray();
		}
	}
}
