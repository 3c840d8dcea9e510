// Stand-in for xUtils 2's RequestParams: the query and body parameters of one request, and how HttpUtils puts them on the wire.
package com.lidroid.xutils.http;

import com.lidroid.xutils.HttpUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<String[]> mQuery = new ArrayList<String[]>();
	private final List<String[]> mBody = new ArrayList<String[]>();
	private final Map<String, File> mFiles = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		mQuery.add(new String[] { name, value });
	}

	/** Kept in order; a repeated name is sent again, a null value as empty. */
	public void addBodyParameter(String name, String value) {
		mBody.add(new String[] { name, value });
	}

	/** A second file under the same name replaces the first. */
	public void addBodyParameter(String name, File file) {
		mFiles.put(name, file);
	}

	/** The url with the query parameters added to its query (after '&' when it has one), and the body parameters too when withBody. */
	public String buildUrl(String url, boolean withBody) throws IOException {
		List<String[]> params = new ArrayList<String[]>(mQuery);
		if (withBody) {
			params.addAll(mBody);
		}
		String query = encode(params);
		return query.isEmpty() ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	/** Writes the body parameters: form-urlencoded UTF-8, or multipart/form-data once a file was added. */
	public void writeBody(HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		if (mFiles.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.getOutputStream().write(encode(mBody).getBytes("UTF-8"));
			return;
		}
		String boundary = "----RequestParams" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (String[] p : mBody) {
			part(out, boundary, p[0], "", "text/plain; charset=UTF-8", new ByteArrayInputStream(value(p[1]).getBytes("UTF-8")));
		}
		for (Map.Entry<String, File> f : mFiles.entrySet()) {
			part(out, boundary, f.getKey(), "; filename=\"" + f.getValue().getName() + "\"", "application/octet-stream", new FileInputStream(f.getValue()));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}

	private static void part(OutputStream out, String boundary, String name, String fileName, String type, InputStream data) throws IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"" + fileName + "\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
		HttpUtils.copy(data, out);
		out.write("\r\n".getBytes("UTF-8"));
	}

	private static String encode(List<String[]> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(value(p[1]), "UTF-8"));
		}
		return sb.toString();
	}

	private static String value(String value) {
		return value == null ? "" : value;
	}
}
