// Stand-in for the ShareSDK social sharing SDK (cn.sharesdk.framework.authorize.AuthorizeAdapter):
// the hook the SDK creates when it authorizes a platform (see Platform); no page is shown.
package cn.sharesdk.framework.authorize;

import android.app.Activity;

public class AuthorizeAdapter {

	private Activity activity;
	private String platformName;

	/** Called once the adapter is set up for an authorization. */
	public void onCreate() {
	}

	/** No authorization page is shown here, so there is no animation to turn off. */
	public void disablePopUpAnimation() {
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
}
