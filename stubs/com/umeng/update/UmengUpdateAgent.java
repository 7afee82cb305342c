// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): there is no update
// server, so a check always answers that the installed version is the latest.
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {

	/** Checks for an update now and tells the user the result. */
	public static void forceUpdate(Context context) {
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	}
}
