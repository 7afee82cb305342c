/*
 * Base activity for the app's screens, with helpers and a large set of static fields that every
 * screen shares. onCreate runs a fixed sequence: window setup, a cached package-info lookup, the
 * startBind hook, then super.onCreate, the layout from getThisLayout, screen measurement and the
 * setThisView hook. After that it registers the page in activityList and registers a connectivity
 * receiver, and onDestroy undoes both. Navigation through topage is gated by the static canToPage
 * flag, which each new page re-opens 500 ms after its creation, so a burst of taps starts only one
 * page. Device identifiers gathered by getUrlPara and klGetVersionInfo end up in the
 * HTTP_Parameters prefix that HTTPParametersGroup puts in front of every request's arguments.
 * WebViews set up here keep the app's own pages inside the app and hand any other link to an
 * external app.
 */
package com.vallato.cashme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.vallato.cashme.R;
import com.vallato.cashme.db.CashmeParam;
import com.vallato.cashme.db.InvestItem;
import com.vallato.cashme.db.InvestList;
import com.vallato.cashme.db.KlRankingInfo;
import com.vallato.cashme.db.LoanBonusHistory;
import com.vallato.cashme.db.LoanHistoryList;
import com.vallato.cashme.db.LoanRecord;
import com.vallato.cashme.db.OrderRecordItem;
import com.vallato.cashme.db.PledgeValueList;
import com.vallato.cashme.util.KlConstantUtil;
import com.vallato.cashme.util.Log;
import com.vallato.cashme.util.Util;
import com.vallato.cashme.util.UtilFinal;
import com.vallato.cashme.view.CashmeDialog;
import com.vallato.cashme.view.EditTextDialog;
import com.vallato.cashme.view.VallatoDialog;
import com.vallato.cashme.view.NewTitleBar;
import com.vallato.swipeback.SwipeBackActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

/**
 * Subclasses override the IBaseActivity hooks getThisLayout, setThisView and startBind. The class
 * is also its own OnTouchListener, which setViewTouchReBack uses.
 */
public class BaseActivity extends SwipeBackActivity implements
		IBaseActivity, View.OnTouchListener {

	static int viewpager = 0;

	public static int animationCount = 0;

	/**
	 * API level parsed once, when the class loads, from the string Build.VERSION.SDK. setWebView
	 * uses it to add the JavaScript bridge only from API 17 on.
	 */
	public static int sysVersion = Integer.parseInt(Build.VERSION.SDK);
	
	public static Util u = new Util();
	
	public static final int COUPON_LENGTH = 8;
	
	public static boolean coupon_verify_result = false;
	
	public static String topage_url;
	
	/**
	 * Two fixed decimals and no grouping, e.g. 1234.5 formats as "1234.50" and 0.5 as "0.50".
	 */
	public DecimalFormat df = new DecimalFormat("###0.00");
	
	/**
	 * Filled by getAndroidSDKVersion in every onCreate and 0 before the first one. setScrollAlpha
	 * therefore takes its animation branch until then.
	 */
	public static int SDKVersion;
	
	public static boolean isBankActivityRef = false;
	
	public static boolean klcareer = false;
	
	public static boolean klintnet = false;

	public static boolean pmstatus = false;
	public static boolean pmindex = false;
	public static boolean pmuserinfo = false;
	public static boolean pmhistory = false;
	public static boolean Refresh = false;
	public static String macAddr = "";

	public static boolean isSdjWBLogin = false;
	public static boolean isSdjWBLogin_IN = false;

	/**
	 * Set by topage(Intent, String) unless the tag is "OVERIDE". The next page created with ispage
	 * picks it up as its preactivity in onCreate.
	 */
	public static BaseActivity temp_preActivity = null;

	public static String requestFP;

	static boolean isrock = true;

	public static Handler currend_handler;

	public static Handler currend_bankmail_handler;

	public static Handler currend_main_handler;

	public static Handler current_pm_handler;

	public static String hasSms = "NO";

	public static String BankCardInfoState = "";

	public static BaseActivity base_activity;

	public static String IDcardName, IDcardcardNo, IDcardcardMB, LastTime,
			SYSTime;

	/**
	 * Holds every page created with ispage set. onDestroy removes each one, and the clearActivity
	 * methods finish them in bulk.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();

	public static String code, CVersion;

	public static String PUBKEY;

	/**
	 * canToPage is cleared by each topage call and set again by enCanToPage 500 ms after the next
	 * page's onCreate, so repeated taps during a transition are ignored.
	 */
	public static boolean canToPage = true, hasUpdateOver = false;

	/**
	 * The most recently created page. chkNetworkStatus and the setNetWorkTip buttons use it as
	 * their Context, so it is null until a first page is created.
	 */
	public static BaseActivity activity;

	public static UtilFinal uf;

	public static PackageInfo packageInfo;

	/**
	 * Starts true and is recomputed by chkNetworkStatus on every connectivity broadcast and every
	 * chkNetWork call.
	 */
	public static boolean IS_NETWORK_OK = true;

	public static boolean shouldUpdateApk = false;
	public static String shouldUpdateVersion = "0.0.0";

	public static String SOFTWARE_VERSION = "1.0.0";
	public static int SOFTWARE_VERSION_CODE = 1;

	public static float RMB_RATE = 6.3f;

	/**
	 * Semicolon-separated KEY:amount pairs, with DEFAULT, MAX and MIN as special keys.
	 * DBANK_SUPPORT_LIST below is a comma-separated list of single letters.
	 */
	public static String MAX_PAYMENT_RULE = "D:50000;G:50000;E:50000;A:50000;I:50000;L:50000;J:50000;K:50000;M:50000;C:50000;DEFAULT:9000;MAX:50000;MIN:5";
	public static String DBANK_SUPPORT_LIST = "G,O,E,C,D,A,L,N,K,M,H";
	public static String PM_SMS_CALL_NUMBER = "02100000000";

	public static String contractUrl;
	public static String contractPath;
	public static int heightPixels, widthPixels, topPixels;
	public static int amountMaxLimit;
	public static int amountMinLimit;
	public static double pledgeVlaue;
	public static double amountCollateral;

	public static String client_ua = "android";

	public static boolean isCheckIn = false;
	public static boolean isFirst = false;

	public static List<OrderRecordItem> OrderRecords;

	public static OrderRecordItem OrderRecordItem;

	public static List<LoanRecord> loanList;
	public static double ccAmountSum;

	public static List<LoanHistoryList> historyLists;

	public static double ftccAmountSum;
	public static double ftvcAmountSum;

	public static double vcAmountSum;

	public static List<InvestItem> ivList;

	public static List<LoanBonusHistory> historyList;
	public static String vcId;

	public static String periodid;

	public static int LoanUnit = 100;

	public static List<KlRankingInfo> rankList;

	public static List<PledgeValueList> PledgeCCS;
	public static List<PledgeValueList> OnsaleCCS;
	public static List<PledgeValueList> RecordCCS;

	public static List<InvestList> investlists;

	public static int nextPeriodXplus;

	public static List<Long> orderList;

	public static String client_channel;

	public static int Swidth, Sheight;

	public static String client_version;

	public static String client_version_code;

	public static String codetype = "";
	
	/**
	 * Fixed prefix for every request, built by klGetVersionInfo. It is null until that runs, and
	 * HTTPParametersGroup reads its length, so klGetVersionInfo must come first.
	 */
	public static String HTTP_Parameters[];

	public static Timer myT = null;

	public static String province, city, county, street;

	public static int PurchaseValue;

	public static Thread t;

	public static String queryString = "";

	private View testView;

	public static TimerTask myTT = null;

	public static CashmeDialog dialog;

	public static VallatoDialog kuarkdialog;

	public static int BorrowingBalance;

	public static int loanID;

	public static String Freight;

	/**
	 * Shared singleton. ChangeUrl writes its HTTP base URL.
	 */
	public static CashmeParam GParam = CashmeParam.getInstance();

	public static Util util = new Util();

	public boolean IDwitch10, IDwitch14, IDwitch6;

	public EditTextDialog editdialog;

	public NewTitleBar title_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView because requestWindowFeature must be
		// called before any content is added to the window.
		this.reSetActivity();
		try {
			// Cached statically with signatures on the first page only. getSignInfo reads
			// signatures[0] from this cached value.
			if (packageInfo == null) {
				packageInfo = this.getPackageManager()
						.getPackageInfo(getPackageName(),
								PackageManager.GET_SIGNATURES);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, packageInfo stays null; getSignInfo then catches the resulting
			// exception and leaves PUBKEY empty.
			e.printStackTrace();
		}
		// 取手机基本信息
		tele = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Hook for subclasses. It runs before setContentView, so the layout's views do not exist
		// yet at this point.
		startBind();
		// Only pages with ispage set become the shared current activity, inherit the pending
		// temp_preActivity and join activityList.
		if (ispage) {
			activity = this;
			if (temp_preActivity != null)
				this.setPreactivity(temp_preActivity);
		}
		// Static copy of the screen size in pixels, the same values that getScreenSize later puts
		// into x and y.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Swidth = dm.widthPixels;
		Sheight = dm.heightPixels;
		super.onCreate(savedInstanceState);
		// The base getThisLayout returns 0, which is not a layout resource, so every concrete page
		// must override it.
		setContentView(getThisLayout());
		getScreenSize();
		// Called after the layout is set and after getScreenSize, so subclasses can find views and
		// use x, y, top and fontScale here.
		setThisView();
		if (ispage)
			addActivity(this);
		// Re-opens navigation, which the topage call that started this page had closed.
		enCanToPage();

		getAndroidSDKVersion();
		
		// Registered on every creation and unregistered in onDestroy. Each connectivity change
		// then refreshes IS_NETWORK_OK.
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(connectionReceiver, networkFilter);

	}

	/**
	 * Build.VERSION.SDK is the API level as text, e.g. "19" becomes 19. On a parse failure
	 * SDKVersion keeps its previous value.
	 */
	public static void getAndroidSDKVersion() {
		try {

			SDKVersion = Integer.valueOf(android.os.Build.VERSION.SDK)
					.intValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getThisLayout() {
		return 0;
	}

	@Override
	public void setThisView() {

	}

	@Override
	public void startBind() {

	}

	/**
	 * Each setter stores a screen's handler in a static field, so code on other pages can post
	 * messages to that screen. A later call replaces the earlier handler.
	 */
	public void set_main_h(MainActivity.MyHandler h) {
		main_h = h;
	}

	public void set_second_h(LoanSecond.MyHandler h) {
		second_h = h;
	}

	public void set_upgrade_h(AccountUpgrade.MyHandler h) {
		upgrade_h = h;
	}

	public void set_invite_code_h(LoanSendInviteCode.MyHandler h) {
		invite_code_h = h;
	}

	public void set_deblock_h(AccountDeblock.MyHandler h) {
		deblock_h = h;
	}

	public void set_findpwd_h(AccountFindPwdActivity.MyHandler h) {
		findpwd_h = h;
	}

	public void set_loan_confirm_h(LoanConfirm.MyHandler h) {
		loan_confirm_h = h;
	}

	public void set_pledge_info_h(LoanPledgeSthInfo.MyHandler h) {
		pledge_info_h = h;
	}

	public void set_delivery_address_h(LoanDeliveryAddress.MyHandler h) {
		delivery_address_h = h;
	}

	public void set_loan_account_h(LoanAccountRegistration.MyHandler h) {
		loan_account_h = h;
	}

	public void set_loan_note_h(LoanNoteActivity.MyHandler h) {
		loan_note_h = h;
	}

	public void set_order_details_h(LoanOrderDetails.MyHandler h) {
		order_details_h = h;
	}

	public void set_user_login_h(UserLoginOrRegistration.MyHandler h) {
		user_login_h = h;
	}

	public void set_order_record_h(LoanOrderRecord.MyHandler h) {
		order_record_h = h;
	}

	public void set_loan_record_h(LoanRecordActivity.MyHandler h) {
		loan_record_h = h;
	}

	public void set_deferred_pay_h(LoanDeferredPayment.MyHandler h) {
		deferred_pay_h = h;
	}

	/**
	 * One static slot per screen type, each holding the handler registered last.
	 */
	public static MainActivity.MyHandler main_h;
	public static LoanSecond.MyHandler second_h;
	public static AccountUpgrade.MyHandler upgrade_h;
	public static LoanSendInviteCode.MyHandler invite_code_h;
	public static AccountDeblock.MyHandler deblock_h;
	public static AccountFindPwdActivity.MyHandler findpwd_h;
	public static LoanConfirm.MyHandler loan_confirm_h;
	public static LoanPledgeSthInfo.MyHandler pledge_info_h;
	public static LoanDeliveryAddress.MyHandler delivery_address_h;
	public static LoanAccountRegistration.MyHandler loan_account_h;
	public static LoanNoteActivity.MyHandler loan_note_h;
	public static LoanOrderDetails.MyHandler order_details_h;
	public static UserLoginOrRegistration.MyHandler user_login_h;
	public static LoanOrderRecord.MyHandler order_record_h;
	public static LoanRecordActivity.MyHandler loan_record_h;
	public static LoanDeferredPayment.MyHandler deferred_pay_h;

	/**
	 * Set in onCreate. getUrlPara reads the SIM serial, device id, subscriber id and line number
	 * through it.
	 */
	protected TelephonyManager tele;

	/**
	 * The page that was current when this one was opened through topage(Intent, String).
	 */
	public BaseActivity preactivity;

	/**
	 * Display density from reSetActivity, used by dip2px and px2dip.
	 */
	float scale;

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * finish only schedules destruction, so the removals done in onDestroy happen after this loop
	 * and do not shift the indices it walks.
	 */
	public static void clearActivity() {
		for (int i = 0; i < activityList.size(); i++) {

			if (activityList.get(i) != null) {

				activityList.get(i).finish();
			}
		}
	}

	/**
	 * Uses the system property cashme.http_url if it is set, otherwise the built-in default.
	 */
	public static void ChangeUrl() {
		GParam.setHttp_Url(System.getProperty("cashme.http_url", "https://203.0.113.10:9443"));

	}

	/**
	 * Finishes every tracked page except MainActivity instances.
	 */
	public static void clearActivityButMain() {
		for (int i = 0; i < activityList.size(); i++) {

			if (activityList.get(i) != null
					&& !(activityList.get(i) instanceof MainActivity)) {
				activityList.get(i).finish();
			}
		}
	}

	/**
	 * Same as clearActivityButMain, but LoanConfirm pages also stay open.
	 */
	public static void clearActivityButMainAndComfirm() {
		for (int i = 0; i < activityList.size(); i++) {

			if (activityList.get(i) != null
					&& !(activityList.get(i) instanceof MainActivity)
					&& !(activityList.get(i) instanceof LoanConfirm)) {
				activityList.get(i).finish();
			}
		}
	}

	/**
	 * Hides the soft keyboard when the page opens, keeps the screen on and removes the title bar.
	 * Density comes from the application context.
	 */
	void reSetActivity() {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Context context = getApplicationContext();
		scale = context.getResources().getDisplayMetrics().density;
	}

	public BaseActivity getPreactivity() {
		return preactivity;
	}

	public void setPreactivity(BaseActivity preactivity) {
		this.preactivity = preactivity;
	}

	/**
	 * Extracts the public key text from the first signing certificate. A "name=value,..." string
	 * gives the value of its first pair, e.g. "modulus=abc,exp=3" yields "abc". A "name: value"
	 * string is stripped of all whitespace, and the part after its first colon is kept, minus the
	 * text "publicexponent". Any failure leaves "", and that is still stored in PUBKEY.
	 */
	public static String getSignInfo() {
		String str = "";
		try {
			Signature sign = packageInfo.signatures[0];
			str = parseSignature(sign.toByteArray());
			if (str.contains(",") && str.contains("="))// 形如 name=value,... 的格式
			{
				str = str.split(",")[0];
				String pair[] = str.split("=");
				str = pair[1];
			} else if (str.contains(":"))// 形如 name: value 的格式
			{
				str = str.replaceAll("\\s", "");
				String pair[] = str.split(":");
				str = pair[1];
				str = str.replace("publicexponent", "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		PUBKEY = str;
		Log.e("ZLB", "pubKey = >" + str + "<");
		return str;
	}

	/**
	 * Decodes the signature bytes as a DER X.509 certificate and returns its public key's
	 * toString. Returns "" on a CertificateException, and the serial number read is discarded.
	 */
	public static String parseSignature(byte[] signature) {
		String pubKey = "";
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			pubKey = cert.getPublicKey().toString();
			cert.getSerialNumber().toString();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return pubKey;
	}

	/**
	 * Stores the pixel size, density and scaled density, then reads the status bar height through
	 * a reflective lookup of the platform's internal dimen resource. If that lookup fails, top
	 * keeps its earlier value, which is 0 at first.
	 */
	public void getScreenSize() {

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		fontScale = dm.scaledDensity;
		this.x = dm.widthPixels;
		this.y = dm.heightPixels;
		this.density = dm.density;

		try {
			Class<?> lc = Class.forName("com.android.internal.R$dimen");
			Object object = lc.newInstance();
			int resId = Integer.parseInt(lc.getField("status_bar_height")
					.get(object).toString());
			top = getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	int x = 0, y = 0, top = 0;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getTop() {
		return top;
	}

	float density = 0f;

	float fontScale = 0f;

	public float getDensity() {
		return density;
	}

	/**
	 * 此方法为把dip或者dp值转换成px值
	 * */
	public int dip2px(float dipValue) {
		// Adding 0.5 before truncating rounds positive values, e.g. 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 此方法为把px值转换成dip或者dp值
	 * */
	public int px2dip(float pxValue) {
		// E.g. 100 px at density 1.5 gives 66.67 + 0.5, truncated to 67 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/** px转成sp */
	public int px2sp(float pxValue) {
		// fontScale is set by getScreenSize during onCreate, so the sp conversions are meaningful
		// only after that.
		return (int) (pxValue / fontScale + 0.5f);
	}

	/** sp转成px **/
	public int sp2px(float spValue) {
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 返回事件
	 * */
	public void reBack() {
		// The slide-in-from-left animation mirrors the in-from-right animation that topage uses.
		finish();
		this.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}

	String tmess = "", tmess_url = "";
	public boolean CAN_CLICK = true;

	/**
	 * Counts non-overlapping occurrences. For "aaaa" and "aa", matches at 0 and then 2 move i to 2
	 * and then 4, so the result is 2.
	 */
	public static int finder(String sor, String find) {

		int i = 0, j = 0;

		while (sor.indexOf(find, i) >= 0 && i < sor.length()) {

			j++;

			i = sor.indexOf(find, i) + find.length();

		}

		return j;

	}

	/** 隐藏键盘 **/
	public void CloseKeyboard(View view) {
		// Hides the keyboard for the window that the given view belongs to.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 隐藏身份证中间的号码 **/
	public String getIDNO(String CardNO) {
		// Keeps the first four and last four characters once spaces are removed, e.g. 18
		// characters become "XXXX ****** XXXX". Fewer than four characters make substring throw.
		CardNO = CardNO.replaceAll(" ", "");
		CardNO = CardNO.substring(0, 4) + " ****** "
				+ CardNO.substring(CardNO.length() - 4);
		return CardNO;
	}

	/** 隐藏银行卡中间的号码 **/
	public static String getCardNO(String CardNO) {
		CardNO = CardNO.replaceAll(" ", "");
		// Numbers longer than 16 digits keep their first 4 and last 3 digits; shorter ones keep
		// their first 4 and last 4. Both use the same " **** **** " middle.
		if (CardNO.length() > 16) {
			CardNO = CardNO.substring(0, 4) + " **** **** "
					+ CardNO.substring(CardNO.length() - 3);
		} else {
			CardNO = CardNO.substring(0, 4) + " **** **** "
					+ CardNO.substring(CardNO.length() - 4);
		}
		return CardNO;
	}

	/** 隐藏手机中间的号码 **/
	public String getMBNO(String CardNO) {
		// E.g. "12345678901" becomes "123 **** 8901". At least four characters are required.
		CardNO = CardNO.replaceAll(" ", "");
		CardNO = CardNO.substring(0, 3) + " **** "
				+ CardNO.substring(CardNO.length() - 4);
		return CardNO;
	}

	/**
	 * Regroups a card number after removing spaces. 16 digits become 4-4-4-4, 17 or 18 become
	 * 6-6-rest, e.g. "123456789012345678" becomes "123456 789012 345678", and 19 become 6 plus 13.
	 * Any other length comes back unspaced.
	 */
	public String getNO(String NO) {

		String No = NO.replaceAll(" ", "");
		if (No.length() == 16) {
			No = No.substring(0, 4) + " " + No.substring(4, 8) + " "
					+ No.substring(8, 12) + " " + No.substring(12);

		} else if (No.length() > 16 && No.length() < 19) {
			No = No.substring(0, 6) + " " + No.substring(6, 12) + " "
					+ No.substring(12);

		} else if (No.length() == 19) {
			No = No.substring(0, 6) + " " + No.substring(6);
		}
		return No;
	}

	/** 统一拼接http请求所带的参数 **/
	public static String[] HTTPParametersGroup(String Cmd, String P[]) {
		// The result is [Cmd, every HTTP_Parameters entry, every entry of P]. With 15 prefix
		// entries and 2 in P it has 18 slots, and P[0] lands at index 16.
		String ParametersGroup[] = new String[HTTP_Parameters.length
				+ P.length + 1];
		for (int i = 0; i < ParametersGroup.length; i++) {
			if (i == 0) {
				ParametersGroup[i] = Cmd;
			}
			if (i > 0 && i <= HTTP_Parameters.length) {
				ParametersGroup[i] = HTTP_Parameters[i - 1];
			}
			if (i > HTTP_Parameters.length) {
				ParametersGroup[i] = P[i - (HTTP_Parameters.length + 1)];
			}
		}

		return ParametersGroup;
	}

	boolean ispage = true;
	AlphaAnimation	alphaAnimationIn, alphaAnimationOut;
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			reBack();
			res = true;

		}
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

	@Override
	protected void onPause() {
		// StatService page tracking must stay paired with the onResume call.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * A background thread waits 500 ms, then sets canToPage. The sleep spaces out page starts.
	 */
	public void enCanToPage() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				canToPage = true;
			}
		});
		t.start();
	}

	public void topage(Intent it) {

		// A call made while canToPage is false does nothing, and a successful call closes the gate
		// until the next page's onCreate re-opens it.
		if (canToPage) {
			canToPage = false;
			startActivity(it);
			this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	}

	/**
	 * Same gating as topage(Intent), for pages started for a result.
	 */
	public void topage(Intent it, int requestCode) {

		if (canToPage) {
			canToPage = false;
			startActivityForResult(it, requestCode);
			this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	}

	public void topage(Intent it, String t) {

		if (canToPage) {
			canToPage = false;
			// The tag is compared ignoring case. Any other value records the current page so that
			// the new page gets it as preactivity.
			if (!t.equalsIgnoreCase("OVERIDE")) {
				temp_preActivity = activity;
			}
			startActivity(it);
			this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	}

	/**
	 * Opens WebViewActivity with url, title and args as extras through the gated topage.
	 */
	public void toPage(String url, String title, String args) {
		Intent it = new Intent();
		it.setClass(this, WebViewActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", title);
		it.putExtra("args", args);
		this.topage(it);
	}

	/**
	 * Enables JavaScript, DOM storage, databases, geolocation and the app cache. Database and
	 * geolocation data go in the app-private "database" directory, and the cache goes in the
	 * private "cache" directory, capped at 8 * 1024 * 1024 = 8388608 bytes.
	 */
	public WebView setWebView(WebView wvShowAD, Context c) {
		WebSettings webSettings = wvShowAD.getSettings();

		// Loading empty content first clears whatever the view showed before.
		wvShowAD.loadData("", "text/html", null);
		// 设置与JS交互的权限
		webSettings.setJavaScriptEnabled(true);

		// 不允许访问文件数据（assets 里的本地页面照常打开）

		webSettings.setAllowFileAccess(false);

		webSettings.setDatabaseEnabled(true);

		String dir = c.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);

		webSettings.setDomStorageEnabled(true);

		webSettings.setGeolocationEnabled(true);

		webSettings.setGeolocationDatabasePath(dir);

		webSettings.setAppCacheEnabled(true);

		String cacheDirPath = c.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(cacheDirPath);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		int CacheSize = 8 * 1024 * 1024;

		webSettings.setAppCacheMaxSize(CacheSize);

		// 4.2 以下的系统会把 bridge 对象的全部公开方法交给网页脚本，只在 4.2 起（只开放 @JavascriptInterface 方法）加上
		if (sysVersion >= 17) {
			// The Context passed in is itself the bridge object, so the page sees its
			// @JavascriptInterface methods under the name "bridge". Below API 17 no bridge is
			// added at all.
			wvShowAD.addJavascriptInterface(c, "bridge");
		}

		// 设置Web视图

		wvShowAD.requestFocus();

		// MyWebChromeClient answers script dialogs, storage quotas and geolocation prompts.
		// MyWebViewClient decides where each clicked link opens.
		wvShowAD.setWebChromeClient(new MyWebChromeClient());

		wvShowAD.setWebViewClient(new MyWebViewClient());

		return wvShowAD;
	}

	/**
	 * Dims the view to half opacity on press and restores it on release or cancel. From API 11 it
	 * sets alpha directly; below that it uses 10 ms fill-after animations. Returning false lets
	 * the view's own click handling still run.
	 */
	public void setScrollAlpha(View v) {
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (SDKVersion >= 11) {
						v.setAlpha(0.5f);
					} else {
						Animation alphaAnimation = new AlphaAnimation(1f, 0.5f);
						alphaAnimation.setDuration(10);
						alphaAnimation.setFillAfter(true);
						v.startAnimation(alphaAnimation);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (SDKVersion >= 11) {
						v.setAlpha(1f);
					} else {
						Animation alphaAnimation = new AlphaAnimation(0.5f, 1f);
						alphaAnimation.setDuration(10);
						alphaAnimation.setFillAfter(true);
						v.startAnimation(alphaAnimation);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (SDKVersion >= 11) {
						v.setAlpha(1f);
					} else {
						Animation alphaAnimation = new AlphaAnimation(0.5f, 1f);
						alphaAnimation.setDuration(10);
						alphaAnimation.setFillAfter(true);
						v.startAnimation(alphaAnimation);
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Fills PUBKEY, then saves the IMEI, IMSI, line number and Wi-Fi MAC in user config only where
	 * nothing is stored yet, so the first values read persist. Finally it stores the version name
	 * and code in statics and in CVersion.
	 */
	public void DeviceInfoInit() {
		getSignInfo();
		// 取IMEI
		TelephonyManager telmgr  = (TelephonyManager)
				 this.getSystemService(Context.TELEPHONY_SERVICE);
		String Res = u.getUserConf(this, "DEV_IMEI");
		if (Res == null || Res.length() == 0)
			u.setUserConf(this, "DEV_IMEI", telmgr.getDeviceId());
		Res = u.getUserConf(this, "DEV_IMSI");
		if (Res == null || Res.length() == 0)
			u.setUserConf(this, "DEV_IMSI", telmgr.getSubscriberId());
		Res = u.getUserConf(this, "DEV_TELNO");
		if (Res == null || Res.length() == 0)
			u.setUserConf(this, "DEV_TELNO", telmgr.getLine1Number());
		WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		Res = u.getUserConf(this, "DEV_WIFI_MAC");
		if (Res == null || Res.length() == 0)
			u.setUserConf(this, "DEV_WIFI_MAC", info.getMacAddress());
		try {
			String pkName = this.getPackageName();
			SOFTWARE_VERSION = this.getPackageManager().getPackageInfo(pkName,
					0).versionName;
			SOFTWARE_VERSION_CODE = this.getPackageManager().getPackageInfo(
					pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		BaseActivity.CVersion = packInfo.versionName;

	}

	public void callphone(String phone) {
		// 调用系统拨打电话
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phone));
		startActivity(intent);
	};

	/**
	 * 判断是否能点击
	 * */
	public boolean canClick() {
		// CAN_CLICK is a per-page flag, unlike the global canToPage.
		return CAN_CLICK;
	}

	/**
	 * 使能点击
	 * */
	public void enableClick() {
		CAN_CLICK = true;
	}

	/**
	 * 禁止点击
	 * */
	public void disableClick() {
		CAN_CLICK = false;
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration from onCreate and drops this page from activityList.
		if (connectionReceiver != null) {
			this.unregisterReceiver(connectionReceiver);
		}
		activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * Every connectivity broadcast recomputes the static network flag, whichever page receives it.
	 */
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseActivity.chkNetworkStatus();
		}
	};

	public static boolean chkNetWork() {
		chkNetworkStatus();
		return IS_NETWORK_OK;
	}

	/**
	 * The flag becomes false only when mobile network info exists and neither mobile nor Wi-Fi is
	 * connected. A device that reports no mobile network info always counts as connected.
	 */
	private static void chkNetworkStatus() {
		ConnectivityManager m = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobnetworkInfo = m.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifinetworkInfo = m.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobnetworkInfo != null) {
			if (!mobnetworkInfo.isConnected()
					&& !wifinetworkInfo.isConnected()) {
				IS_NETWORK_OK = false;
			} else {
				IS_NETWORK_OK = true;
			}
		} else {
			IS_NETWORK_OK = true;
		}
	}

	/**
	 * Three choices: the wireless settings screen, the Wi-Fi settings screen, or closing the
	 * dialog. The settings screens are started through the static current activity, not through c.
	 */
	public static void setNetWorkTip(final Context c) {

		final CashmeDialog dialog = new CashmeDialog(c);
		dialog.setTitle("网络异常");
		dialog.setMessage("您的网络不通，我无法工作!\n请尝试打开2G/3G网络或WiFi连接");
		dialog.setButton1("2G/3G设置");
		dialog.setButton2("WiFi设置");
		dialog.setButton3("稍后再说");
		dialog.show();
		dialog.getButton1().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		dialog.getButton2().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		dialog.getButton3().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Reads the whole asset "v", using available() as the size, and decodes it as UTF-8. Returns
	 * "-1" if the asset cannot be read.
	 */
	private String getOid() {
		String fileName = "v";
		String res = "-1";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 获取本机MAC地址
	 * 
	 * @return
	 */
	public String getLocalMacAddress() {
		// Once an address has been read it is returned from the static cache; otherwise it is read
		// from the current Wi-Fi connection.
		if (macAddr != "")
			return macAddr;
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macAddr = info.getMacAddress();
		return macAddr;
	}

	/**
	 * Builds a query-string fragment where each field starts with "&". th is 14.6% of the screen
	 * width converted to dp, e.g. 720 px at density 2 gives 105.12 px and then 53 dp.
	 */
	public String getUrlPara() {
		String simString, subid, devid;
		simString = tele.getSimSerialNumber();
		// Each identifier that comes back null is replaced with "" so the fragment never contains
		// "null" for it.
		simString = simString == null ? "" : tele.getSimSerialNumber();
		devid = tele.getDeviceId();
		devid = devid == null ? "" : tele.getDeviceId();
		subid = tele.getSubscriberId();
		subid = subid == null ? "" : tele.getSubscriberId();
		PackageManager pm = getPackageManager();
		String urlpara = "";
		double th = getX() * 0.146;
		urlpara = urlpara + "&th=" + px2dip(Float.valueOf(th + ""));
		urlpara = urlpara + "&imei=" + devid;
		urlpara = urlpara + "&imsi=" + subid;
		urlpara = urlpara + "&x=" + getX();
		urlpara = urlpara + "&y=" + getY();
		urlpara = urlpara + "&tel=" + tele.getLine1Number();
		urlpara = urlpara + "&sim=" + simString;
		urlpara = urlpara + "&ua=" + android.os.Build.MODEL;
		urlpara = urlpara + "&sdk=" + android.os.Build.VERSION.SDK;
		urlpara = urlpara + "&rls=" + android.os.Build.VERSION.RELEASE;
		urlpara = urlpara + "&mac=" + getLocalMacAddress();
		urlpara = urlpara + "&o=" + getOid();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			String version = pi.versionName;
			urlpara = urlpara + "&v=" + version;
			// The UtilFinal device fields are filled only on this success path. klGetVersionInfo
			// copies several of them into HTTP_Parameters.
			UtilFinal.KXE_VERSIONCODE = version;

			UtilFinal.KXE_IMEI = devid == null ? "" : devid;
			UtilFinal.KXE_MAC = getLocalMacAddress() == null ? "" : getLocalMacAddress();
			UtilFinal.KXE_SDK = android.os.Build.VERSION.RELEASE == null ? ""
					: android.os.Build.VERSION.RELEASE;
			UtilFinal.KXE_RELEASE = android.os.Build.VERSION.SDK == null ? ""
					: android.os.Build.VERSION.SDK;
			UtilFinal.KXE_MODEL = android.os.Build.MODEL == null ? ""
					: android.os.Build.MODEL;
			UtilFinal.KXE_TELNO = tele.getLine1Number() == null ? "" : tele
					.getLine1Number();
			UtilFinal.KXE_IMSI = subid == null ? "" : subid;
			UtilFinal.KXE_RTEL = tele.getLine1Number() == null ? "" : tele
					.getLine1Number();

			final String androidId;
			// String concatenation turns a null Android ID into the text "null" rather than
			// throwing.
			androidId = ""
					+ android.provider.Settings.Secure.getString(
							getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);

			// The high half comes from the Android ID hash, and the low half mixes a fixed
			// string's hash with the SIM serial hash. The same Android ID and SIM serial therefore
			// always give the same id.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) ("DEV_IMEI"
					.hashCode()) << 32) | simString.hashCode());
			String deviceId = deviceUuid.toString();

			UtilFinal.KXE_UUID = deviceId;

			// The fragment is also saved in user config under URL_C_PARA. The NameNotFound path
			// returns it without saving or the version field.
			u.setUserConf(this, "URL_C_PARA", urlpara);
			return urlpara;
		} catch (PackageManager.NameNotFoundException e) {
			return urlpara;
		}

	}

	public String setClientQueryString(String qs) {
		return queryString;
	}

	/** 调用系统自带浏览器 **/
	public void openBrowser(String url) {
		// The system picks the app that handles the URL. startActivity throws if there is none.
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * Queries the launcher's favorites provider for a row titled with the app name. A null cursor,
	 * meaning no such provider, counts as no shortcut.
	 */
	private boolean hasShortcut() {
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		final String AUTHORITY = "com.android.launcher.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?",
				new String[] { getString(R.string.app_name).trim() }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		return isInstallShortcut;
	}

	// 添加快捷方式
	public void addShortcut() {
		// Asks the launcher to add a home-screen shortcut that starts MainActivity with the logo
		// icon. The duplicate extra set to false asks it not to add a second one.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		// 快捷方式启动的Activity <使用程序包名 + Activity 的类名来定义ComponentName>
		ComponentName comp = new ComponentName(this.getPackageName(), MainActivity.class.getName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));

		// 快捷方式图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.logo_top);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		// 发送广播
		shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(shortcut);
	}

	/***
	 * get the fontHeight
	 * 
	 * @param fontSize
	 * @return
	 */
	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent - ascent is the full line height, rounded up.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/***
	 * get the offset between the font size and the font height
	 * 
	 * @param fontSizeInPixel
	 * @return
	 */
	public int fontOffset(float fontSizeInPixel) {
		// Font size minus rendered height, e.g. a height of 24 for size 20 gives -4.
		int heightOffset = (int) (fontSizeInPixel - getFontHeight(fontSizeInPixel));
		return heightOffset;
	}

	/**
	 * @category 获取手机的分辨率
	 * */
	public void getWindowSize() {
		// Saves the screen size in KlConstantUtil, with scales relative to a 480 px width, e.g.
		// 720 px wide gives 1.5. Both scale fields are computed from the width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float SCREEN_WIDTH = dm.widthPixels;
		float SCREEN_HEIGHT = dm.heightPixels;
		KlConstantUtil.SCREEN_WIDTH = SCREEN_WIDTH;
		KlConstantUtil.SCREEN_HEIGHT = SCREEN_HEIGHT;
		KlConstantUtil.SCREEN_WIDTH_scale = SCREEN_WIDTH / 480.0f;
		KlConstantUtil.SCREEN_HEIGHT_scale = SCREEN_WIDTH / 480.0f;
	}

	/** List去重 **/
	public static List removeDuplicateWithOrder(List list) {

		// Keeps the first occurrence of each element and the original order, judged by equals and
		// hashCode, e.g. [a, b, a, c] becomes [a, b, c].
		Set set = new HashSet();

		List newList = new ArrayList();

		for (Iterator iter = list.iterator(); iter.hasNext();) {

			Object element = iter.next();

			if (set.add(element))

				newList.add(element);

		}
		return newList;
	}

	/** 获取版本号信息 **/
	public static void klGetVersionInfo(Context c) {
		// Reads the version name, version code and the BaiduMobAd_CHANNEL integer from manifest
		// meta-data. If the meta-data is missing, the exception is caught and HTTP_Parameters is
		// not built.
		PackageManager pm = c.getPackageManager();
		PackageInfo pi;
		try {

			pi = pm.getPackageInfo(c.getPackageName(), 0);
			client_version = pi.versionName;
			client_version_code = pi.versionCode + "";

			ApplicationInfo appInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(),PackageManager.GET_META_DATA);
			client_channel = appInfo.metaData.getInt("BaiduMobAd_CHANNEL") + "";

			// Copies the UtilFinal device fields as they stand at this moment, so getUrlPara must
			// have filled them first.
			HTTP_Parameters = new String[] {
					"0.0.1",
					"ANDROID_MLB",
					"EET", 
					UtilFinal.KXE_IMEI, 
					UtilFinal.KXE_IMSI, 
					UtilFinal.KXE_MAC, 
					"DEV_TELNO", 
					UtilFinal.KXE_UUID, 
					client_version, 
					client_channel,
					SDKVersion + "", 
					UtilFinal.KXE_MODEL,
					"", 
					"", 
					"" 
			};

			for (int i = 0; i < HTTP_Parameters.length; i++) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Concatenates the asset's lines without line breaks, e.g. "a\nb" becomes "ab". Returns "" on
	 * any error.
	 */
	public static String getFromAssets(String fileName, Context c) {
		try {
			InputStreamReader inputReader = new InputStreamReader(c

			.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;
			}

			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Brings the view to the front and sends its touches to onTouch, which passes them on to the
	 * activity's own touch handling.
	 */
	public void setViewTouchReBack(View v) {
		v.bringToFront();
		v.setFocusable(true);
		v.setClickable(false);
		v.setOnTouchListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Forwards the view's touch to the activity's onTouchEvent and reports whether that
		// handled it.
		return super.onTouchEvent(e);
	}

	public void showErrDialog(Context c, String res, final boolean reback) {
		// A single static dialog is shared, so any dialog still showing is cancelled before the
		// new one opens and only one error is visible at a time.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new CashmeDialog(c);
		dialog.setTitle("温馨提示");
		dialog.setButton1("确 认");
		dialog.setMessage(res);
		dialog.show();
		dialog.getButton1().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The dialog closes first, and reBack then finishes the page only when the caller
				// asked for it.
				dialog.cancel();
				if (reback) {

					reBack();
				}

			}
		});

	}

	/**
	 * An empty file name shows a download-failure notice. Otherwise it offers to open the file
	 * from the Vallato folder on external storage in a PDF viewer, and shows a second notice if no
	 * app can open it.
	 */
	public void openPDFContract(Context c, final String fileName, boolean ret) {
		final CashmeDialog dialog = new CashmeDialog(c);
		final CashmeDialog dialog1 = new CashmeDialog(c);

		Log.e("ZLB", ">>openPDFContract");
		if (fileName.length() > 0) {
			dialog.setTitle("月光宝盒提示");
			dialog.setMessage("合同下载完成，点击查看浏览合同，点击取消稍后查看");
			dialog.setButton2("暂时不看");
			dialog.setButton1("查看");
			dialog.show();
			dialog.getButton1().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					try {

						Intent intent = new Intent(Intent.ACTION_VIEW);

						intent.addCategory(Intent.CATEGORY_DEFAULT);

						// NEW_TASK lets the PDF viewer start in its own task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri = Uri
								.fromFile(new File(
										Environment.getExternalStorageDirectory()+"/Vallato/"
												+ fileName));
						intent.setDataAndType(uri, "application/pdf");
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						dialog1.setTitle("月光宝盒提示");

						dialog1.setMessage("没有合适的应用程序打开合同文件");

						dialog1.setButton1("关闭");

						dialog1.show();

						dialog1.getButton1().setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								dialog1.dismiss();

							}
						});
					}

				}
			});
			dialog.getButton2().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();

				}
			});

		} else {
			dialog1.setTitle("月光宝盒提示");
			dialog1.setMessage("合同下载失败");
			dialog1.setButton1("关闭");
			dialog1.show();
			dialog1.getButton1().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog1.dismiss();

				}
			});

		}
	}

	/** 应用自己的网页：服务器上的页面和 assets 里的本地页面 */
	boolean isOwnPage(String url) {
		// Prefix check: a page on the app's server, as built by Util.url, or a local page under
		// the assets path.
		return url.startsWith(Util.url("http://203.0.113.10/")) || url.startsWith("file:///android_asset/");
	}

	/**
	 * Decides where links open: the app's own pages stay in this WebView and every other link goes
	 * to an external app.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		/** 应用自己的网页在应用内继续打开，其他链接交给浏览器 **/
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading own pages here stops the WebView from also loading the
			// URL itself. For other links, a missing handler is silently ignored.
			if (isOwnPage(url)) {
				view.loadUrl(url); // 这行代码真正加载网页
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
				}
			}
			return true; // 应用程序自己处理这次点击
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			// After every page load, calls the page's own onPageFinished script function.
			view.loadUrl("javascript:onPageFinished();");
		}

		@Override
		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);
		}
	}

	/**
	 * Shows page script alert and confirm calls as native dialogs, and grants storage quotas and
	 * geolocation permission.
	 */
	class MyWebChromeClient extends WebChromeClient {

		// alert弹窗监听
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			/** 重写该方法，监听网页所有地弹窗请求 **/

			AlertDialog.Builder b = new AlertDialog.Builder(BaseActivity.this).setTitle("卡小二提示")
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							result.confirm();
						}
					});
			// Not cancellable, so the page's script stays blocked until a button answers the
			// JsResult.
			b.setCancelable(false);
			b.create();

			/** 必须捕获错误，未捕获会抛出异常 **/

			try {
				b.show();
			} catch (Exception e) {
			}

			return true;
		}

		// confirm弹窗监听
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

			// OK confirms and Cancel cancels, so the page's confirm() returns true or false.
			AlertDialog.Builder b = new AlertDialog.Builder(BaseActivity.this).setTitle("卡小二提示").setMessage(message)

					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							result.confirm();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							result.cancel();
						}
					});

			b.setCancelable(false);

			b.create();

			b.show();

			return true;

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {

			// Grants twice the estimated size, e.g. a 1 MB estimate gets a 2 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);

		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

			// Location is allowed only for the app's own origins. The origin comes without a
			// trailing slash, so one is added to match the prefix. Passing false for retain means
			// the choice is not remembered.
			callback.invoke(origin, isOwnPage(origin + "/"), false);

			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

			// Doubles the space the app cache needs, e.g. 4 MB needed gives 8 MB.
			quotaUpdater.updateQuota(spaceNeeded * 2);

		}
	}

	/**
	 * Unlike MyWebViewClient, it loads every link inside the WebView and does not call the page's
	 * onPageFinished function.
	 */
	class AddWebViewClient extends WebViewClient {
		@Override
		/** 所有的链接都跳到应用程序内继续应用 **/
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url); // 这行代码真正加载网页
			return true; // 应用程序自己处理这次点击
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);
		}
	}
}
