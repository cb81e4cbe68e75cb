/*
 * Performs blocking HTTP requests through HttpURLConnection. executeHttp sends a GET, or a
 * form-encoded POST when a body is given, and decodes the reply as UTF-8, while getImageResource
 * saves the raw reply bytes to a file. Both use read, which drains the connection's input stream.
 * Exceptions are caught and printed, and they turn into a null result or into no file being
 * written.
 */
package cn.jalmetia.eight.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具
 */
public class HttpUtils {

	private static HttpUtils httpUtils;

	/**
	 * The class has no other fields, so the shared instance carries no state between calls.
	 */
	public static HttpUtils getInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	/***
	 * GET请求，失败时返回null
	 */
	public String executeHttpGet(String url) {
		return executeHttp(url, null);
	}

	/***
	 * POST请求，失败时返回null
	 */
	public String executeHttpPost(String url, String param) {
		return executeHttp(url, param);
	}

	private String executeHttp(String url, String param) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A non-null param turns the request into a POST, because setDoOutput makes
			// HttpURLConnection use POST. The body is written before read opens the reply.
			if (param != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(param.getBytes("UTF-8"));
				out.close();
			}
			// A 4xx status makes getInputStream throw, so e.g. a 404 for an unknown site ends in
			// the catch and returns null.
			return new String(read(conn), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/***
	 * 下载图片，保存为 dir/name.pngg
	 */
	public void getImageResource(String url, String dir, String name) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			byte[] bytes = read(conn);
			JalmetiaUtils.getInstance().makeDirs(dir);
			// The directory is created first. Because read runs before the file is opened, a
			// failed download leaves no file behind.
			OutputStream out = new FileOutputStream(dir + "/" + name + ".pngg");
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1, so the whole body is held in memory before
	 * it is returned.
	 */
	private byte[] read(HttpURLConnection conn) throws IOException {
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		is.close();
		return bos.toByteArray();
	}
}
