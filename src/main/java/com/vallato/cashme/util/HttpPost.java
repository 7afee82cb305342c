package com.vallato.cashme.util;

import com.vallato.cashme.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class HttpPost {
	private String URL;
	private byte[] data;
	private String method = null;
	private byte[] input = null;
	private static Proxy ProxySSL = null;
	/**
	 * Set once in the static block from Util.checkNetworkType; Util.TYPE_MOBILE_PROXY sends plain
	 * http through the system http.proxyHost and http.proxyPort.
	 */
	private static int MobileNetworkType = 0;
	private static String ProxyHost = "10.0.0.200";
	private static int ProxyPortSSL = 8443;
	private static int ProxyPort = 8080;
	private String params = null;

	public HttpPost(String URL) {
		this.URL = URL;
		this.method = "GET";
	}

	public HttpPost(String URL, String method) {
		this.URL = URL;
		this.method = method;
	}

	public HttpPost(String URL, String method, byte[] data) {
		this.URL = URL;
		this.data = data;
		this.method = method;
	}

	public HttpPost(String URL, String method, byte[] data, String params) {
		this.params = params;
		this.URL = URL;
		this.data = data;
		this.method = method;
	}

	/**
	 * Returns the response body only on status 200, and otherwise null.
	 */
	public byte[] doPost() {
		String dstURL = this.URL;
		this.input = null;
		if(this.params != null) {
			String params = "";
			// When params is set it takes the place of data: each value after the first '=' is
			// URL-encoded as UTF-8, and the keys (and a pair without '=') are left as they are.
			String[] args = this.params.split("&");

			for(int i = 0; i < args.length; i++) {
				String pair = args[i];
				int idx = pair.indexOf("=");

				try {
					params = params + (idx < 0 ? pair : pair.substring(0, idx) + "=" + URLEncoder.encode(pair.substring(idx + 1), "UTF-8"));
				} catch (UnsupportedEncodingException encodingException) {
					encodingException.printStackTrace();
				}

				if(i < args.length - 1) {
					params = params + "&";
				}
			}

			try {
				this.data = params.getBytes("UTF-8");
			} catch (UnsupportedEncodingException encodingException) {
				encodingException.printStackTrace();
			}
		}

		try {
			URL httpURL = new URL(dstURL);
			HttpURLConnection conn;
			if(dstURL.startsWith("https")) {
				if(MobileNetworkType == Util.TYPE_MOBILE_PROXY) {
					// For https the proxy is built but not used; the connection opens directly.
					ProxySSL = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort"))));
					conn = (HttpsURLConnection)httpURL.openConnection();
				} else {
					conn = (HttpsURLConnection)httpURL.openConnection();
				}
			} else if(MobileNetworkType == Util.TYPE_MOBILE_PROXY) {
				ProxySSL = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort"))));
				conn = (HttpURLConnection)httpURL.openConnection(ProxySSL);
			} else {
				conn = (HttpURLConnection)httpURL.openConnection();
			}

			// Only a POST has a body; with output on, HttpURLConnection would send a GET as POST.
			conn.setDoOutput(this.method.equals("POST"));
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			OutputStream os;
			if(this.method.equals("GET")) {
				conn.setRequestMethod("GET");
			} else if(this.method.equals("POST")) {
				conn.setRequestMethod("POST");
				os = conn.getOutputStream();
				if(this.data != null && this.data.length > 0) {
					os.write(this.data);
				}

				os.flush();
				os.close();
			} else {
				conn.setRequestMethod("GET");
			}

			int responseCode = conn.getResponseCode();
			if(HttpURLConnection.HTTP_OK == responseCode) {
				InputStream is = conn.getInputStream();
				// The content length is read but not used; the body is read until end of stream.
				int length = conn.getContentLength();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				while(true) {
					int reInput;
					if((reInput = is.read()) == -1) {
						this.input = baos.toByteArray();

						baos.close();
						is.close();
						break;
					}

					baos.write(reInput);
				}				
			}
			conn.disconnect();
		} catch (MalformedURLException urlException) {
			urlException.printStackTrace();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}

		return this.input;
	}

	static {
		// Runs once at class load, so a later change of network is not seen.
		MobileNetworkType = Util.checkNetworkType(BaseActivity.activity);
	}
}
