// Stand-in for the ShareSDK social sharing SDK (cn.sharesdk.framework.Platform): a share is
// recorded in ShareSDK.SHARES and reported to the listener, nothing is sent. The first action on a
// platform authorizes it: the application meta-data "AuthorizeAdapter" names the adapter class
// that the real SDK shows on its authorization page; it is created and its onCreate() runs.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private final String name;
	Context context;
	private PlatformActionListener listener;
	private boolean authorized = false;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformActionListener getPlatformActionListener() {
		return listener;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams sp) {
		if (!authorized) {
			authorize();
		}
		sp.platform = name;
		synchronized (ShareSDK.class) {
			ShareSDK.SHARES.add(sp);
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	private void authorize() {
		authorized = true;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			String adapterClass = ai.metaData == null ? null : ai.metaData.getString("AuthorizeAdapter");
			if (adapterClass != null) {
				AuthorizeAdapter adapter = (AuthorizeAdapter) Class.forName(adapterClass).newInstance();
				adapter.setActivity(context instanceof Activity ? (Activity) context : null);
				adapter.setPlatformName(name);
				adapter.onCreate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		String platform;
		private String text;
		private String title;
		private String titleUrl;
		private String site;

		/** The platform it was shared to (set by share). */
		public String getPlatform() {
			return platform;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getSite() {
			return site;
		}

		public void setSite(String site) {
			this.site = site;
		}
	}
}
