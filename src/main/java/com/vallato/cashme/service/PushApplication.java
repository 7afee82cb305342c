/*
 * Application subclass that adds nothing to FrontiaApplication's startup.
 */
package com.vallato.cashme.service;

import com.baidu.frontia.FrontiaApplication;

public class PushApplication extends FrontiaApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
