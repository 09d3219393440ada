package com.example.huiyin.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the app's server. Paths are relative to the server's address, which the system
 * property "huiyin.server" sets (default: this machine).
 */
public class HttpConn {
	public static final String SERVER = "huiyin.server";

	public static String getServer() {
		return System.getProperty(SERVER, "http://127.0.0.1:8080");
	}

	/**
	 * Posts a JSON body to a server path. An empty buffer stands for a failed request, so the
	 * callers' JSON parsing fails instead of the app.
	 */
	public StringBuffer postJSON(String path, String json) {
		StringBuffer buffer = new StringBuffer();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getServer()
					+ path).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			buffer.append(new String(read(conn.getInputStream()), "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	public StringBuffer postArray(String path, String json) {
		return postJSON(path, json);
	}

	/** GETs a whole URL; null when it can't be read. */
	public StringBuffer getArray(String url) {
		byte[] body = getImage(url);
		if (body == null) {
			return null;
		}
		try {
			return new StringBuffer(new String(body, "UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}

	/** The bytes at a URL, or null on failure. */
	public static byte[] getImage(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			return read(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
