/*
 * Fetches text from a URL by GET or POST, and saves a URL's body to a local file through FileUtil.
 * downloadText and getInputStreamFromUrl open the same kind of connection with 30-second timeouts
 * and record the URL in the shared field. downloadFile calls getInputStreamFromUrl and hands the
 * stream to FileUtil. Errors are printed and turned into partial or empty text or a return code,
 * so getInputStreamFromUrl is the only method that throws.
 */
package com.vallato.cashme.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the URL of the most recent request.
 */
public class HttpDownload { 
	/**
	 * Only downloadText and getInputStreamFromUrl assign it; downloadTextPost uses a local URL, so
	 * a POST leaves the previous value in place.
	 */
	private URL url;

	/**        
	 * 根据URL下载文本 
	 */  
	public String downloadText(String url) {   
		// On a failure the caller gets whatever text was read before it.
		StringBuffer sb = new StringBuffer();   
		BufferedReader buffer = null;   
		try {   
			/**
			 * 创建一个URL对象          
			 */   
			this.url = new URL(url); 
			HttpURLConnection urlConn = (HttpURLConnection)this.url.openConnection();  
			// Both timeouts are in milliseconds, so 30000 gives 30 seconds to connect and another
			// 30 seconds for each read.
			urlConn.setConnectTimeout(30000);
			urlConn.setReadTimeout(30000);
			/**          
			 * 将HttpURLConnection对象的输入流赋给BufferedReader对象          
			 */   
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),"UTF-8"));
			int read;
			// The text is decoded as UTF-8 whatever charset the server declares.
			while ((read = buffer.read()) != -1) {
				sb.append((char)read);
			}
		} catch (Exception e) {   
			e.printStackTrace();   
		} finally {   
			// Still null when the URL or the connection fails before the reader is made, so in
			// that case nothing is closed here.
			if (buffer != null) {   
				try {   
					buffer.close();   
				} catch (IOException e) {   
					e.printStackTrace();   
				}   
			}   
		}   
		return sb.toString();   
	}
	/**
	 * Returns 1 without any network call when the target already exists, 0 once the file is
	 * written, and -1 otherwise; filepath "/img" and filename "a.png" check the fixed prefix
	 * followed by "/img/a.png".
	 */
	public int downloadFile( String url,String filepath,String filename) {
		int ret = -1;
		InputStream in = null;
		try {
			FileUtil fm = new FileUtil();
			if (fm.isFileExist("Vallato"+filepath+"/"+filename)) {
					ret =1;//file exist
			} else {
				in = getInputStreamFromUrl(url);
				File file = fm.writeToSDFromInput("Vallato"+filepath, filename, in);
				if (file == null) {
					
				} else {
					ret = 0;
				} 
			}

		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// A failed close turns even a written file into -1.
					ret = -1;
				}
			}
		}
		return ret;
	}

	/**
	 * The caller owns the returned stream and must close it, as downloadFile does in its finally
	 * block.
	 */
	public InputStream getInputStreamFromUrl(String url)
			throws MalformedURLException, IOException {
		this.url = new URL(url); 
		HttpURLConnection urlConn = (HttpURLConnection)this.url.openConnection();  
		urlConn.setConnectTimeout(30000);
		urlConn.setReadTimeout(30000);
		return urlConn.getInputStream();
	}

	/**
	 * Sends str unchanged as the form-encoded body, so the caller must encode it beforehand.
	 */
	public String downloadTextPost(String urlPath,String str) {   
		StringBuffer sb = new StringBuffer();   
		BufferedReader buffer = null;   
		long begin = System.currentTimeMillis();
		try {   
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setConnectTimeout(6000);
			conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			DataOutputStream dos = new DataOutputStream(
					conn.getOutputStream());
			dos.writeBytes(str);
			dos.flush();
			dos.close();
			conn.connect();
			
			// A non-200 response leaves sb empty.
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
				int read;
				while ((read = buffer.read()) != -1) {
					sb.append((char)read);
				}
			}   
			
		} catch (Exception e) {   
			e.printStackTrace();   
		} finally {   
			if (buffer != null) {   
				try {   
					buffer.close();   
				} catch (IOException e) {   
					e.printStackTrace(); 
				}   
			}   
		}  
		long end =System.currentTimeMillis();
		return sb.toString();   
	}


	/**
	 * Sample call that posts zipped text.
	 */
	public void test() {
	Map<String,String> post = new HashMap<String,String>();
	String zipStr = "原字符串原字原字符串原字符串原字符串sadfas<div></div>原字符串原1sdf\nasdfsdfsdafdfdsafdsafd";
	try {
		post.put("", ZipUtil.zip(zipStr));
	} catch (Exception e) {
		e.printStackTrace();
	}
	String baseurl1 =Util.url("http://bill-service.example/p.do");
	downloadTextPost(baseurl1,ZipUtil.zip(zipStr));
}

}
