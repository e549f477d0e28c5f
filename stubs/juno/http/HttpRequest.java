/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import juno.http.convert.generic.FileResponseBodyConvert;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequest
{
	private final String method;
	private final String url;
	private final Map<String, String> fields = new LinkedHashMap<>();
	private final Map<String, String> headers = new LinkedHashMap<>();
	private String body;

	public HttpRequest(String method, String url)
	{
		this.method = method;
		this.url = url;
	}

	/** A form field: the urlencoded body of a POST, the query of a GET. */
	public HttpRequest addField(String name, Object value)
	{
		fields.put(name, value == null ? "" : value.toString());
		return this;
	}

	public HttpRequest setBody(String text)
	{
		body = text;
		return this;
	}

	public HttpRequest addHeader(String name, String value)
	{
		headers.put(name, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T execute(Class<T> type) throws Exception
	{
		byte[] bytes = executeBytes();
		if (type == byte[].class) return (T) bytes;
		String text = new String(bytes, StandardCharsets.UTF_8);
		if (type == JSONObject.class) return (T) new JSONObject(text);
		if (type == JSONArray.class) return (T) new JSONArray(text);
		if (type == String.class) return (T) text;
		throw new IllegalArgumentException("Unsupported type " + type);
	}

	public File execute(FileResponseBodyConvert convert) throws Exception
	{
		return convert.write(executeBytes());
	}

	private byte[] executeBytes() throws IOException, HttpException
	{
		String form = form();
		boolean isGet = method.equalsIgnoreCase("GET");
		String target = isGet && !form.isEmpty() ? url + (url.contains("?") ? "&" : "?") + form : url;
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		conn.setRequestMethod(method.toUpperCase());
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(60000);
		headers.forEach(conn::setRequestProperty);
		byte[] out = body != null ? body.getBytes(StandardCharsets.UTF_8)
				: (!isGet && !form.isEmpty() ? form.getBytes(StandardCharsets.UTF_8) : null);
		if (out != null)
		{
			if (body == null) conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setDoOutput(true);
			try (OutputStream os = conn.getOutputStream())
			{
				os.write(out);
			}
		}
		int code = conn.getResponseCode();
		InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
		byte[] bytes = in == null ? new byte[0] : in.readAllBytes();
		if (in != null) in.close();
		if (code < 200 || code >= 300)
			throw new HttpException(code, new String(bytes, StandardCharsets.UTF_8));
		return bytes;
	}

	private String form()
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet())
		{
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
			  .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
