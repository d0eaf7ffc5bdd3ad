package com.bralera;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Reads a URL with GET and returns its body.
 */
public class HttpConnection {

	public String readUrl(String mapsApiDirectionsUrl) throws Exception {
		return readBody((HttpURLConnection) new java.net.URL(
				mapsApiDirectionsUrl).openConnection());
	}

	static String readBody(HttpURLConnection conn) throws Exception {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
