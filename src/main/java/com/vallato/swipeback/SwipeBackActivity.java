package com.vallato.swipeback;

import android.app.Activity;

/**
 * BaseActivity 的父类
 */
public class SwipeBackActivity extends Activity {
}
