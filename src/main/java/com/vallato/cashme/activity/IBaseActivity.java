/*
 * Hooks an activity implements: bind, give its layout id, set up views.
 */
package com.vallato.cashme.activity;

public interface IBaseActivity {
	public void startBind();
	public int getThisLayout();
	public void setThisView();
}
