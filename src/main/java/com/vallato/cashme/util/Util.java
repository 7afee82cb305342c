/*
 * Static helpers for screen scaling, network type, supported banks and server URL rewriting, plus
 * instance helpers over two private SharedPreferences files. The first file holds settings that
 * clearSharedPre wipes; the second survives it. getUserConf and setUserConf go through the first
 * file, so their values are cleared on logout too.
 */
package com.vallato.cashme.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vallato.cashme.activity.BaseActivity;

public class Util {

	/** 设置文件，退出登录时清空 */
	private static final String PREFS = "CashMeConf";
	/** 不随退出登录清空的设置（如首次打开） */
	private static final String PREFS2 = "CashMeConf2";

	/** 手机网络且走代理（如 wap 接入点），HttpPost 据此走 http.proxyHost 代理 */
	public static final int TYPE_MOBILE_PROXY = 5;

	/** 内置的服务器地址，即 CashmeParam 的默认 HTTP_URL */
	private static final String GIVEN_HTTP_URL = "https://203.0.113.10:9443";

	/**
	 * 按设计稿宽度的比例换算成当前屏幕的像素
	 */
	public static int getSR(double ratio) {
		// For example, Swidth 1080 and ratio 0.25 give 270; Math.round sends halves upward.
		return (int) Math.round(BaseActivity.Swidth * ratio);
	}

	/**
	 * 网络类型：0 无网络（或无 Context），5 走代理的手机网络，其它为 ConnectivityManager 的类型
	 */
	public static int checkNetworkType(Context context) {
		if (context == null) {
			return 0;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return 0;
		}
		String proxyHost = System.getProperty("http.proxyHost");
		// A proxy only counts on mobile networks; on Wi-Fi the plain type is returned even when
		// http.proxyHost is set.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE && proxyHost != null && proxyHost.length() > 0) {
			return TYPE_MOBILE_PROXY;
		}
		return info.getType();
	}

	/**
	 * 是否支持该银行的借记卡（CashmeParam 的支持列表，以 ; 分隔）
	 */
	public static boolean isSupportThisDC(String bankName) {
		String[] list = BaseActivity.GParam.getInvestSupportDcList().split(";");
		for (int i = 0; i < list.length; i++) {
			// Empty entries, such as one left by a trailing ';', are skipped because contains("")
			// would match every bank. Matching is by substring, so the entry "ABC" matches "ABC
			// Bank".
			if (list[i].length() > 0 && bankName.contains(list[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 固定地址经服务器地址设置：设置为内置地址时原样返回，否则换成设置的地址加原地址的路径和参数
	 */
	public static String url(String given) {
		String setting = BaseActivity.GParam.getHttp_Url();
		if (setting.equals(GIVEN_HTTP_URL)) {
			return given;
		}
		int host = given.indexOf("://") + 3;
		int path = given.indexOf('/', host);
		return setting + (path < 0 ? "" : given.substring(path));
	}

	public String getSharedPre(Context context, String key) {
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}

	public void saveSharedPre(Context context, String key, String value) {
		if (context == null) {
			return;
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public String getSharedPre2(Context context, String key) {
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(PREFS2, Context.MODE_PRIVATE).getString(key, null);
	}

	public void saveSharedPre2(Context context, String key, String value) {
		if (context == null) {
			return;
		}
		context.getSharedPreferences(PREFS2, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 退出登录：清空第一个设置文件 */
	public void clearSharedPre(Context context) {
		// Unlike the other helpers, this one has no null check, so context must not be null.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 设备信息等用户配置，与 getSharedPre 同一设置文件（如 whichCard 由此写入、由 getSharedPre 读出） */
	public String getUserConf(Context context, String key) {
		return getSharedPre(context, key);
	}

	public void setUserConf(Context context, String key, String value) {
		saveSharedPre(context, key, value);
	}
}
