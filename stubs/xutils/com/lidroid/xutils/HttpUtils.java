// Stand-in for xUtils 2's HttpUtils: sends a request on a background thread (a form body, or a
// multipart body when files are attached) and hands the answer to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests with HttpURLConnection on a three-thread pool and reports the result on the main
 * thread. Only onSuccess or onFailure is ever called, while the xUtils 2 class, built on Apache
 * HttpClient, also calls progress callbacks such as onStart and onLoading.
 */
public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private int timeout = 15 * 1000;

	private long cacheExpiry;

	/**
	 * Here the expiry only turns the connection's own caching on when it is above zero. xUtils 2
	 * instead keeps an in-memory cache of GET responses for that many milliseconds.
	 */
	public void configCurrentHttpCacheExpiry(long expiry) {
		this.cacheExpiry = expiry;
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method, url, params);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final HttpException e) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	private String request(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			String form = params == null ? "" : encode(params.getFields());
			if (method == HttpMethod.GET && !form.isEmpty()) {
				url += (url.contains("?") ? "&" : "?") + form;
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setUseCaches(cacheExpiry > 0);
			con.setRequestMethod(method.name());
			if (method == HttpMethod.POST && params != null) {
				con.setDoOutput(true);
				if (params.getFiles().isEmpty()) {
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					try (OutputStream out = con.getOutputStream()) {
						out.write(form.getBytes(StandardCharsets.UTF_8));
					}
				} else {
					String boundary = "----xutils" + System.nanoTime();
					con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					try (OutputStream out = con.getOutputStream()) {
						writeMultipart(out, boundary, params);
					}
				}
			}
			int code = con.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code, "HTTP " + code + " " + con.getResponseMessage(), null);
			}
			try (InputStream in = con.getInputStream()) {
				return new String(readAll(in), StandardCharsets.UTF_8);
			}
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpException(0, String.valueOf(e.getMessage()), e);
		}
	}

	private static String encode(Map<String, String> fields) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream out, String boundary, RequestParams params) throws Exception {
		for (Map.Entry<String, String> e : params.getFields().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write((e.getValue() == null ? "" : e.getValue()).getBytes(StandardCharsets.UTF_8));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> e : params.getFiles().entrySet()) {
			File file = e.getValue();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(file.toPath()));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
