/*
 * Collects text, title, title link and site into one ShareParams, then shares it on a named
 * ShareSDK platform with this object as the action listener, so the outcome appears as a Toast.
 * The setters must run before share. The params stay set between calls, so one instance can share
 * the same content to several platforms.
 */
package com.vallato.cashme.util;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 分享到 ShareSDK 的平台（平台名如 "Wechat"、"SinaWeibo"），结果以 Toast 提示
 */
public class ShareUtil implements PlatformActionListener {

	private Context context;
	private Platform.ShareParams sp = new Platform.ShareParams();

	public ShareUtil(Context context) {
		this.context = context;
	}

	public void setText(String text) {
		sp.setText(text);
	}

	public void setTitle(String title) {
		sp.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		sp.setTitleUrl(titleUrl);
	}

	public void setSite(String site) {
		sp.setSite(site);
	}

	public void share(String platformName) {
		Platform plat = ShareSDK.getPlatform(context, platformName);
		plat.setPlatformActionListener(this);
		// The listener is registered just before each share, so it applies to whichever platform
		// was looked up.
		plat.share(sp);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// 授权完成不提示，只提示分享结果
		if (action == Platform.ACTION_SHARE) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// Errors and cancels show a Toast whatever the action was, unlike onComplete.
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
	}
}
