/*
 * Shows a web page in a WebView under a title bar whose text comes from the title extra, with a
 * fixed title when that extra is null or empty. When the url extra is missing or empty, the
 * bundled 404 page is loaded from assets; otherwise the page address comes from Util.url.
 */
package com.vallato.cashme.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.vallato.cashme.R;
import com.vallato.cashme.util.Log;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.view.NewTitleBar;

public class WebViewActivity extends BaseActivity{
	
	private WebView wv;
	private Context context;
	@Override
	public int getThisLayout() {
		return R.layout.webview;
	}

	@Override
	public void setThisView() {
		context = this;
		NewTitleBar title_bar = (NewTitleBar) findViewById(R.id.title_bar);
		// Either extra may be absent, and each is checked for null and for empty before it is
		// used.
		final String url = getIntent().getStringExtra("url");
		final String title = getIntent().getStringExtra("title");
		
		if (title==null||title.length()==0){
			title_bar.setTitleContent("关注提示");
		}else{
			title_bar.setTitleContent(title);
		}
		
		wv = (WebView) findViewById(R.id.webview);
		// setWebView prepares the view before any page is loaded into it.
		setWebView(wv,this);		
		
		if (url==null||url.length()==0) {//2、网页不可用 此处 判断url的值，为空，加载404页面。
							
					wv.loadUrl("file:///android_asset/404.html");
					Log.i("YMS","loadUrl==>file:///android_asset/404.html");
		} else {
		
				//1、加载这个网页
				wv.loadUrl(Util.url("http://203.0.113.10/kxeopen/gen.php"));
				Log.i("YMS","loadUrl==>"+url);
		}
		
		
		
		//启用WebView的JavaScript功能
		wv.getSettings().setJavaScriptEnabled(true);
	    		
	}

	/**
	 * False for a null or empty name, and otherwise true only when the package manager finds the
	 * package.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}	
 
}
