// Stand-in for the ShareSDK social sharing SDK (cn.sharesdk.framework.ShareSDK): nothing is sent;
// each share is recorded in SHARES and reported to the platform's listener.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

	/** Every share made in this process, oldest first (platform name, text, title, url, site). */
	public static final List<Platform.ShareParams> SHARES = new ArrayList<Platform.ShareParams>();

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/** One Platform per name, so a listener set on it holds for the next action. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform plat = platforms.get(name);
		if (plat == null) {
			plat = new Platform(name);
			platforms.put(name, plat);
		}
		plat.context = context;
		return plat;
	}
}
