/*
 * Tests the rows of the settings screen and the screens they lead to. Each test launches
 * MainActivity through AppTestBase and waits for its start-up data. It then opens SettingActivity
 * from the title bar and drives the screen with taps, checking dialogs, toasts, started intents or
 * views. The app and the tests share BaseActivity's static state: canToPage, dialog, codetype,
 * rankList and GParam. So each test resets the invite state first, and tap waits for canToPage.
 * The invite tests register accounts and take loans through the app's communication calls, so that
 * the reward and the ranking have records to show.
 */
package com.vallato.cashme.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.vallato.cashme.AppTestBase;
import com.vallato.cashme.R;
import com.vallato.cashme.activity.AccountDeblock;
import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.FontText;
import com.vallato.cashme.activity.LoanBonusCalculation;
import com.vallato.cashme.activity.LoanInviteRank;
import com.vallato.cashme.activity.LoanInvitedFriendsList;
import com.vallato.cashme.activity.LoanSendInviteCode;
import com.vallato.cashme.activity.MainActivity;
import com.vallato.cashme.activity.SettingActivity;
import com.vallato.cashme.activity.SettingContractActivity;
import com.vallato.cashme.activity.SettingHelp;
import com.vallato.cashme.activity.SettingHelpDetail;
import com.vallato.cashme.activity.SettingShareActivity;
import com.vallato.cashme.activity.SettingShareLogin;
import com.vallato.cashme.activity.SettingWechat;
import com.vallato.cashme.activity.WebViewActivity;
import com.vallato.cashme.communication.AccountCommunication;
import com.vallato.cashme.communication.LoanCommunication;
import com.vallato.cashme.util.LoanCalculator;
import com.vallato.cashme.util.ShareUtil;
import com.vallato.cashme.util.UtilFinal;
import com.vallato.cashme.view.CustomerViewPager;
import com.vallato.stub.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings rows, invite campaign, sharing, WeChat, agreements, help, web page, font check. */
public class SettingsTest extends AppTestBase {

	/** A new process knows no code or ranking yet. */
	@Before
	public void freshProcess() {
		// Static fields outlive a test. With rankList null, the ranking screen must request its
		// list instead of using a cached one.
		BaseActivity.rankList = null;
		// An empty codetype means the code check has not answered yet. Tests wait for it to turn
		// "true" or "false".
		BaseActivity.codetype = "";
	}

	/**
	 * Each check first runs the main looper for 100 ms, so posted replies and animations move on
	 * between checks.
	 */
	static void settle(java.util.concurrent.Callable<Boolean> c) throws Exception {
		waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return c.call();
		});
	}

	/** Taps a view once the app lets a new screen open again. */
	static void tap(View v) throws Exception {
		waitFor(() -> BaseActivity.canToPage);
		v.performClick();
	}

	static <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
		tap(from.findViewById(id));
		return next(from, type);
	}

	/**
	 * The dialog is dismissed after reading. Otherwise the next call would find it still showing
	 * and return the old text at once.
	 */
	static String message() throws Exception {
		settle(() -> BaseActivity.dialog != null && BaseActivity.dialog.isShowing());
		String m = BaseActivity.dialog.getContentTextView().getText().toString();
		BaseActivity.dialog.getButton1().performClick();
		return m;
	}

	/** MainActivity synced, then its title bar's settings button. */
	static SettingActivity settings(final MainActivity main) throws Exception {
		// A non-empty money_max is taken as the sign that start-up data has arrived before the
		// settings button is tapped.
		waitFor(() -> BaseActivity.GParam.getMoney_max() != null && BaseActivity.GParam.getMoney_max().length() > 0);
		return open(main, R.id.rlSettingClick, SettingActivity.class);
	}

	static LoanSendInviteCode invite(MainActivity main) throws Exception {
		return open(settings(main), R.id.rlSetting8, LoanSendInviteCode.class);
	}

	static String idOf(String mobile) {
		// Builds the 18-digit ID from a fixed 12-digit prefix and the mobile's last six digits.
		// For example, "13900120011" gives "110101199001120011".
		return "110101199001" + mobile.substring(5);
	}

	/** Borrows through the app's loan calls with a credit card pre-authorisation; granted at the second look. */
	static void borrow(int cents) throws Exception {
		// The loan call sends the calculator's rates, so it waits until they are loaded
		// (AMOUNT_FTF above 0).
		waitFor(() -> LoanCalculator.AMOUNT_FTF > 0);
		String token = BaseActivity.GParam.getToken();
		// The pre-authorisation covers 120% of the loan in integer arithmetic: 100000 cents gives
		// 120000.
		assertEquals("NA", LoanCommunication.PreVircollat(new String[] {token, "" + cents * 12 / 10, "true", "6225751010004566", "123", "12/30", "fp-12-" + System.nanoTime()}));
		LoanCommunication.QueryAvaicollat();
		LoanCommunication.QueryAvaicollat();
		// The loan runs 10 days at the calculator's current rates.
		assertEquals("NA", LoanCommunication.NewEvent(new String[] {token, "" + cents, "10", "" + LoanCalculator.INTEREST_RATE_INDAYS,
				"" + LoanCalculator.AMOUNT_FTF, "" + LoanCalculator.POR_RATE, LoanCalculator.ACC_MGT_RATE_INDAYS, "fp-12"}));
		// The first status query's answer is not checked; the second must report the loan as
		// processing and waiting for repayment.
		LoanCommunication.QqueryEventStatus();
		assertEquals("ES_PROCESSING;PS_WAITING_REPAY", LoanCommunication.QqueryEventStatus());
	}

	// ---- the settings rows ----

	@Test
	public void settingsRowsOpenTheirScreensOrHandTheLinkToTheSystem() throws Exception {
		MainActivity main = launch();
		// With the unblock time at 0, row 3 is expected to open AccountDeblock.
		BaseActivity.GParam.setDeblockTime(0);
		SettingActivity s = settings(main);
		// no update (the update agent's stand-in): the row says so and can't be tapped
		assertEquals("已经是最新版(" + UtilFinal.KXE_VERSIONCODE + ")", text(s, R.id.tvSettingContent1));
		// With no update, row 1 takes no taps.
		assertFalse(s.findViewById(R.id.rlSetting1).isClickable());

		open(s, R.id.rlSetting2, SettingShareActivity.class);
		open(s, R.id.rlSetting3, AccountDeblock.class);
		open(s, R.id.rlSetting4, SettingWechat.class);
		// Opening row 4 also puts an account name on the clipboard.
		assertEquals("demo_wechat_account", ((ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		open(s, R.id.rlSetting5, SettingHelp.class);
		open(s, R.id.rlSetting7, SettingContractActivity.class);
		open(s, R.id.rlSetting8, LoanSendInviteCode.class);

		// Row 6 starts no screen of the app; it hands a market link to the system with
		// ACTION_VIEW.
		s.findViewById(R.id.rlSetting6).performClick();
		Intent rate = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.vallato.cashme", rate.getDataString());
		s.findViewById(R.id.rlSetting9).performClick();
		// Row 9's download link is started asynchronously, so the test waits for it.
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent download = shadowOf(s).getNextStartedActivity();
		assertEquals("android.intent.action.VIEW", download.getAction());
		assertTrue(download.getDataString().startsWith("http://down.myapp.com/"));
	}

	// ---- the invite campaign ----

	@Test
	public void inviteScreenAsksForLoginAndALoanBeforeACodeAndAnswersAZeroRewardItself() throws Exception {
		LoanSendInviteCode signedOut = invite(launch());
		// Signed out, each of the three targets shows the same login prompt, and message dismisses
		// it each time.
		for (int id : new int[] {R.id.layout1, R.id.layout3, R.id.rlSettingClick}) {
			signedOut.findViewById(id).performClick();
			assertEquals("请先登录月光宝盒", message());
		}

		LoanSendInviteCode inv = invite(launchLoggedIn("13900120001"));
		// "false" is set once the check finds that this account has not borrowed, so no code can
		// be set yet.
		settle(() -> "false".equals(BaseActivity.codetype));
		assertEquals("填写邀请码", text(inv, R.id.layout1_t2));
		inv.findViewById(R.id.layout1).performClick();
		assertEquals("借款成功之后才能定制邀请码", message());
		// The code entry dialog is never created for an account that has not borrowed.
		assertNull(inv.editdialog);
		inv.findViewById(R.id.layout3).performClick();
		// With no reward, the screen answers with a message and starts no list screen.
		assertEquals("已获取现金奖励0元", message());
		assertNull(shadowOf(inv).peekNextStartedActivity());
	}

	@Test
	public void inviterSetsACodeThenSeesRewardRecordsAndRanking() throws Exception {
		String inviter = "13900120011", friend = "13900120012";
		MainActivity first = launch();
		assertEquals("NA", AccountCommunication.getSMSCode(new String[] {inviter}));
		// The inviter registers with a name and an ID built by idOf, so the ranking can show the
		// masked name.
		assertEquals("NA", AccountCommunication.userRegister(new String[] {BackendServer.smsCode(inviter), inviter, "", "郑十二",
				idOf(inviter), "register"}, first));
		// 100000 cents is a 1000-yuan loan, which allows the inviter to set a code.
		borrow(100000);
		// the friend registers with the inviter's mobile as invite code and borrows 8000 yuan for 10 days:
		// 8000 * 3.8% / 360 * 10 = 8.44 yuan to the inviter
		assertEquals("NA", LoanCommunication.NewShareRecord(new String[] {idOf(friend), inviter}));
		launchLoggedIn(friend);
		borrow(800000);

		// signed out first, so the next start-up sync can't refresh the friend's session over the inviter's sign-in
		BaseActivity.util.clearSharedPre(BaseActivity.activity);
		LoanSendInviteCode inv = invite(launchLoggedIn(inviter));
		// "true" marks that the inviter may set a custom code.
		settle(() -> "true".equals(BaseActivity.codetype));
		inv.findViewById(R.id.layout1).performClick();
		// "ab" is shorter than the four-character minimum, so it is rejected.
		inv.editdialog.getEdit2().setText("ab");
		inv.editdialog.getButton1().performClick();
		assertEquals("邀请码须为4至16位字母或数字", message());
		inv.findViewById(R.id.layout1).performClick();
		inv.editdialog.getEdit2().setText("ZHENG12");
		inv.editdialog.getButton1().performClick();
		assertEquals("恭喜您！邀请码定制成功", message());
		// After saving, the code replaces the prompt and the row can no longer be tapped.
		settle(() -> text(inv, R.id.layout1_t1).equals("ZHENG12"));
		assertEquals("我的邀请码", text(inv, R.id.layout1_t2));
		// The reward row shows whole yuan: 8.44 is shown as "8元", while the ranking keeps 8.44.
		assertEquals("8元", text(inv, R.id.layout3_t1));
		assertFalse(inv.findViewById(R.id.layout1).isEnabled());

		tap(inv.findViewById(R.id.layout3));
		settle(() -> shadowOf(inv).peekNextStartedActivity() != null);
		LoanInvitedFriendsList friends = next(inv, LoanInvitedFriendsList.class);
		ListView fl = (ListView) friends.findViewById(R.id.listView_friends);
		// The list holds one friend, the one whose share record names the inviter.
		assertEquals(1, fl.getAdapter().getCount());
		View row = fl.getAdapter().getView(0, null, fl);
		assertEquals("获得奖励8元", text(row, R.id.kl_linear2_tvTitle2));
		assertEquals("测*", text(row, R.id.kl_linear2_tvTitle3));

		tap(inv.findViewById(R.id.rlSettingClick));
		settle(() -> shadowOf(inv).peekNextStartedActivity() != null);
		LoanInviteRank rank = next(inv, LoanInviteRank.class);
		ListView rl = (ListView) rank.findViewById(R.id.kl_rankList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < rl.getAdapter().getCount(); i++) {
			View r = rl.getAdapter().getView(i, null, rl);
			// Each ranking row is read as name and amount joined by a space, as in "*十二 8.44 元".
			rows.add(text(r, R.id.kl_linear2_tvTitle2) + " " + text(r, R.id.kl_linear2_tvTitle3));
		}
		assertTrue(rows.toString(), rows.contains("*十二 8.44 元"));
		// a cached ranking opens at once, without a request
		tap(inv.findViewById(R.id.rlSettingClick));
		assertNotNull(next(inv, LoanInviteRank.class));
	}

	@Test
	public void bonusCalculationWorksOutTheRewardOnlyWithinTheLoanLimits() throws Exception {
		LoanBonusCalculation calc = open(invite(launch()), R.id.layout5_t3, LoanBonusCalculation.class);
		// Worked: 1000 × 3.8% / 360 × 28 = 2.955…, shown as 2.96.
		assertEquals("￥2.96", text(calc, R.id.layout1_t2)); // 1000 yuan, 28 days, 3.8% a year
		EditText amount = (EditText) calc.findViewById(R.id.layout2_e1), days = (EditText) calc.findViewById(R.id.layout2_e2);
		amount.setText("8001");
		calc.findViewById(R.id.button).performClick();
		// 8001 is one above the highest amount, so the trial is refused with a toast.
		assertEquals("试算金额应该在100至8000之间", ShadowToast.getTextOfLatestToast());
		amount.setText("8000");
		days.setText("9");
		calc.findViewById(R.id.button).performClick();
		assertEquals("试算天数应该在10至28之间", ShadowToast.getTextOfLatestToast());
		// The rejected trial leaves the earlier result showing.
		assertEquals("￥2.96", text(calc, R.id.layout1_t2));
		days.setText("28");
		calc.findViewById(R.id.button).performClick();
		// Worked: 8000 × 3.8% / 360 × 28 = 23.644…, shown as 23.64.
		assertEquals("￥23.64", text(calc, R.id.layout1_t2));
	}

	// ---- sharing ----

	@Test
	public void sharesReachTheShareSdkThroughTheAuthorisationHookAndReportSuccess() throws Exception {
		MainActivity main = launch();
		// The manifest names SettingShareLogin as ShareSDK's authorisation adapter, which this
		// test checks first.
		assertEquals(SettingShareLogin.class.getName(), main.getPackageManager().getApplicationInfo(main.getPackageName(),
				android.content.pm.PackageManager.GET_META_DATA).metaData.getString("AuthorizeAdapter"));
		SettingShareActivity share = open(settings(main), R.id.rlSetting2, SettingShareActivity.class);
		// ShareSDK.SHARES records shares in order, so the indexes start after any earlier entries.
		int before = ShareSDK.SHARES.size();
		String[] platforms = {"Wechat", "SinaWeibo", "WechatMoments", "QZone"};
		int[] buttons = {R.id.btnWechat, R.id.btnSina, R.id.btnMoments, R.id.btnQzone};
		for (int i = 0; i < 4; i++) {
			share.findViewById(buttons[i]).performClick();
			Platform.ShareParams sp = ShareSDK.SHARES.get(before + i);
			assertEquals(platforms[i], sp.getPlatform());
			assertEquals("月光宝盒", sp.getTitle());
			assertEquals("http://www.share-site.example/", sp.getTitleUrl());
			assertTrue(sp.getText().startsWith("广告，强烈推荐！用月光宝盒"));
			// Each button shares the same title, link and text, and reports success with a toast.
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			// the hook gave the platform its listener back once authorised
			assertTrue(ShareSDK.getPlatform(share, platforms[i]).getPlatformActionListener() instanceof ShareUtil);
		}

		// the invite screen's share panel: open, share, close with its button or Back
		LoanSendInviteCode inv = invite(main);
		View panel = inv.findViewById(R.id.share);
		// Row 4 opens the share panel; llShare_l3 shares to WechatMoments with a different link.
		inv.findViewById(R.id.layout4).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		inv.findViewById(R.id.llShare_l3).performClick();
		Platform.ShareParams sp = ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1);
		assertEquals("WechatMoments", sp.getPlatform());
		assertEquals("http://www.company.example/", sp.getTitleUrl());
		inv.findViewById(R.id.button).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		inv.findViewById(R.id.layout4).performClick();
		// Back is consumed while the panel is open: it closes the panel, and the screen stays
		// open.
		assertTrue(inv.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(inv.isFinishing());
	}

	// ---- WeChat, agreements, help ----

	@Test
	public void wechatOpensOnlyWhenInstalled() throws Exception {
		SettingWechat w = open(settings(launch()), R.id.rlSetting4, SettingWechat.class);
		w.findViewById(R.id.rlSettingClick2).performClick();
		// Without the messaging app's package installed, the row shows a toast and starts nothing.
		assertEquals("您没有安装微信哦！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(w).getNextStartedActivity());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing the package into Robolectric's package manager lets the next tap start its
		// launcher screen.
		shadowOf(w.getPackageManager()).installPackage(wechat);
		w.findViewById(R.id.rlSettingClick2).performClick();
		Intent it = shadowOf(w).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.LauncherUI", it.getComponent().getClassName());
		assertTrue(it.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void agreementsPageBetweenTheTwoTexts() throws Exception {
		SettingContractActivity c = open(settings(launch()), R.id.rlSetting7, SettingContractActivity.class);
		final CustomerViewPager pager = (CustomerViewPager) c.findViewById(R.id.vpContract);
		// The pager has two pages. The test waits until both are laid out, and the last child
		// shows the first agreement's text.
		assertEquals(2, pager.getAdapter().getCount());
		settle(() -> pager.getChildCount() == 2);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(c.getString(R.string.use_proto1), text(pager.getChildAt(pager.getChildCount() - 1), R.id.tvContract));
		// btnHost2 moves the pager to the second page, and btnHost1 moves it back.
		c.findViewById(R.id.btnHost2).performClick();
		assertEquals(1, pager.getCurrentItem());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown.add(text(pager.getChildAt(i), R.id.tvTitle) + ":" + text(pager.getChildAt(i), R.id.tvContract));
		}
		assertTrue(shown.contains("账户使用协议:" + c.getString(R.string.use_proto2)));
		c.findViewById(R.id.btnHost1).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void helpRowsOpenTheirAnswers() throws Exception {
		SettingHelp help = open(settings(launch()), R.id.rlSetting5, SettingHelp.class);
		// Each help row opens SettingHelpDetail with its section title, its question and its
		// answer.
		SettingHelpDetail limits = open(help, R.id.tvHelp3, SettingHelpDetail.class);
		assertEquals("借款帮助", text(limits, R.id.tvTitleContent));
		assertEquals(help.getString(R.string.help_q3), text(limits, R.id.tvTitle));
		assertEquals("单笔可借100至8000元，借款期限10至28天。", text(limits, R.id.tvContent));
		SettingHelpDetail invest = open(help, R.id.tvHelp4, SettingHelpDetail.class);
		assertEquals("投资帮助", text(invest, R.id.tvTitleContent));
		assertEquals(help.getString(R.string.help_a4), text(invest, R.id.tvContent));
	}

	// ---- web page and font check ----

	@Test
	public void webPageShowsGenPhpFromTheServerOrTheLocal404Page() throws Exception {
		MainActivity main = launch();
		WebViewActivity web = genPage(main);
		assertEquals("月光宝盒", text(web, R.id.tvTitleContent));
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page address joins the cashme.http_url system property with /kxeopen/gen.php.
		assertEquals(System.getProperty("cashme.http_url") + "/kxeopen/gen.php", url);
		// The test fetches the same address itself to check the page's content.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("关注月光宝盒"));
		}

		waitFor(() -> BaseActivity.canToPage);
		// An empty page name loads the bundled 404 page with a different title.
		main.toPage("", null, null);
		WebViewActivity none = next(main, WebViewActivity.class);
		assertEquals("关注提示", text(none, R.id.tvTitleContent));
		assertEquals("file:///android_asset/404.html", shadowOf((WebView) none.findViewById(R.id.webview)).getLastLoadedUrl());
		// Opening the asset throws if 404.html is not bundled.
		none.getAssets().open("404.html").close();
	}

	/** Opens the gen page in the web screen through MainActivity.toPage. */
	static WebViewActivity genPage(MainActivity main) throws Exception {
		waitFor(() -> BaseActivity.canToPage);
		main.toPage("gen", "月光宝盒", "");
		return next(main, WebViewActivity.class);
	}

	@Test
	public void webPageOpensOtherSitesInTheBrowserAndKeepsFilesAndLocationToItself() throws Exception {
		WebViewActivity web = genPage(launch());
		WebView wv = (WebView) web.findViewById(R.id.webview);
		// The web screen turns off file access.
		assertFalse(wv.getSettings().getAllowFileAccess());
		String own = System.getProperty("cashme.http_url") + "/kxeopen/gen.php?page=2", other = "http://www.baidu.com/";
		// An address on the app's own server loads in the WebView.
		wv.getWebViewClient().shouldOverrideUrlLoading(wv, own);
		assertEquals(own, shadowOf(wv).getLastLoadedUrl());
		// Another site is consumed here: the WebView keeps its last page, and the address goes to
		// the browser.
		assertTrue(wv.getWebViewClient().shouldOverrideUrlLoading(wv, other));
		assertEquals(own, shadowOf(wv).getLastLoadedUrl());
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(other, browser.getDataString());
		// location: the app's own page is let in, another site is not
		final List<Boolean> granted = new ArrayList<Boolean>();
		// The prompts are answered in order, so the list reads the own server's answer, then the
		// other site's.
		wv.getWebChromeClient().onGeolocationPermissionsShowPrompt(System.getProperty("cashme.http_url"), (o, allow, keep) -> granted.add(allow));
		wv.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.baidu.com", (o, allow, keep) -> granted.add(allow));
		assertEquals("[true, false]", granted.toString());
	}

	@Test
	public void fontCheckShowsEachCharacterInTheBankFontBesideTheDefault() throws Exception {
		MainActivity main = launch();
		Intent it = new Intent("com.vallato.cashme.activity.FontText");
		// The activity resolves by its action string, so the manifest declares that action for it.
		assertNotNull(main.getPackageManager().resolveActivity(it, 0));
		FontText f = Robolectric.buildActivity(FontText.class, it).setup().get();
		ViewGroup ll = (ViewGroup) f.findViewById(R.id.ll);
		// One row per character. In each row the first view uses the bank font and the second the
		// default font, so their typefaces differ.
		assertEquals(343, ll.getChildCount());
		LinearLayout row = (LinearLayout) ll.getChildAt(0);
		assertEquals("啊", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("啊", ((TextView) row.getChildAt(1)).getText().toString());
		Typeface bank = ((TextView) row.getChildAt(0)).getTypeface();
		assertNotNull(bank);
		assertFalse(bank.equals(((TextView) row.getChildAt(1)).getTypeface()));
	}
}
