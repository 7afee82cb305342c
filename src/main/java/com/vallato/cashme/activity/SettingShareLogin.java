/*
 * Adapter for a ShareSDK authorize page that puts itself in place of the platform's action
 * listener when the page is created, keeping the old listener. Each callback puts the old listener
 * back first, then reports to it, and every path other than an authorizing error or cancel is
 * reported as a completed authorization with a null result.
 */
package com.vallato.cashme.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import java.util.HashMap;

public class SettingShareLogin extends AuthorizeAdapter implements
		PlatformActionListener {
	/**
	 * The listener that was set on the platform before this adapter replaced it; it may be null,
	 * so every forward checks it.
	 */
	private PlatformActionListener backListener;

	@Override
	public void onCreate() {
		// The platform listener is swapped as soon as the page is created, before any callback can
		// run.
		disablePopUpAnimation();
		String platName = getPlatformName();
		interceptPlatformActionListener(platName);
	}

	/**
	 * 特意取代网页授权中的监听器为自己，然后在回调中将监听器回设后再处理再调用
	 * 
	 * @param platName
	 */
	private void interceptPlatformActionListener(String platName) {
		Platform plat = ShareSDK.getPlatform(getActivity(), platName);
		backListener = plat.getPlatformActionListener();
		plat.setPlatformActionListener(this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// An error during authorization is passed on as an error; any other action's error is
		// reported as a completed authorization.
		if (action == Platform.ACTION_AUTHORIZING) {
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onError(plat, action, t);
			}
		} else {
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING,
						null);
			}
		}
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Both branches do the same thing: they restore the old listener and report
		// ACTION_AUTHORIZING with a null map, so res is never passed on.
		if (action == 6) {
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING, null);
			}
		} else {
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING, null);
			}
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// Restored before the branch, so the platform never keeps this adapter once a cancel
		// arrives.
		plat.setPlatformActionListener(backListener);
		if (action == Platform.ACTION_AUTHORIZING) {
			if (backListener != null) {
				backListener.onCancel(plat, action);
			}
		} else {
			if (backListener != null) {
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING, null);
			}
		}

	}
}
