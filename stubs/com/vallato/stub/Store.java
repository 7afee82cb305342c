// Stand-in for the app's backend (written from the app's callers): the state it keeps for the run
// (users by mobile, SMS codes, bank cards, account tasks, ID reviews, invitations) and the user-centre
// (ucs_uc_*), invest (iv_*), promotion (pms_*) and certificate (cert.do) commands. Amounts are cents.
package com.vallato.stub;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class Store {

	// the rules the stand-in applies; sync.php hands the same values to the app (amounts in yuan)
	static final String BORROW_AMOUNT_RANGE = "MIN:100;MAX:8000";
	static final String BORROW_DAYS_RANGE = "MIN:10;MAX:28";
	static final String PA_AMOUNT_RANGE = "MIN:100;MAX:1000000";
	static final String PA_DAYS_RANGE = "MIN:30;MAX:180";
	static final String RECHARGE_AMOUNT_RANGE = "MIN:5;PERM:100000;MAX:INF";
	static final String WITHDRAW_AMOUNT_RANGE = "MIN:1;PERM:50000;MAX:INF";
	static final String INVEST_AMOUNT_RANGE = "MIN:100;PERM:1000000;MAX:INF";
	static final String SUPPORT_DC = "华夏银行;建设银行;中国邮政储蓄银行;邮储银行;工商银行;招商银行;中信银行;深圳发展银行;平安银行;兴业银行;光大银行;交通银行;民生银行;中国银行;广发银行";
	static final String SUPPORT_CC = "招商银行;工商银行;建设银行;中信银行;平安银行;民生银行;广发银行";
	static final String REJECT_CC = "中国银行;农业银行;交通银行";
	static final int PAY_PWD_TRIES = 3;
	/** the banks refuse a debit-card payment above this (cents): such a deposit is taken and then fails */
	static final long CARD_PAY_LIMIT = 5000000;
	static final String TS = "yyyy-MM-dd HH:mm:ss";
	static final String LOCKED = "交易密码错误次数过多，账户已锁定，请找回交易密码或解封账户";

	static class User {
		String mobile, name, id, level = "1", token = "", loginKey = "", payPwd = "", code = "", codetype = "false", creditCard = "";
		int retries = PAY_PWD_TRIES;
		long balance, reward;
		User inviter;
		String[] consignee;
		final List<Card> cards = new ArrayList<Card>();
		final List<Task> tasks = new ArrayList<Task>(), colTasks = new ArrayList<Task>();
		final List<Vc> vcs = new ArrayList<Vc>();
		final TreeMap<Integer, Integer> cc = new TreeMap<Integer, Integer>(), ccFrozen = new TreeMap<Integer, Integer>();
		final List<Loans.Event> events = new ArrayList<Loans.Event>();
		final List<String[]> bonus = new ArrayList<String[]>();
	}

	static class Card {
		long id;
		String no, bank, phone;
		boolean granted;
	}

	/** An account task (recharge, card binding, withdrawal, loan money) or a collateral task. */
	static class Task {
		String no, fp = "", mainType, transferType, caller, status = "TS_PROCESSING", desc = "", time, ccard = "", ccStatus = "";
		/** the card's new reserved phone, taken when this deposit succeeds */
		String phone;
		long amount, payMoney, revoke;
		int looks;
		Card card;
		Vc vc;
		TreeMap<Integer, Integer> cards;
	}

	/** A pre-authorised (virtual) collateral on a credit card. */
	static class Vc {
		String id, card;
		long amount, frozen, validThru;
	}

	static class Review {
		String certno, kind, name, mobile, front, outcome, reason;
		int looks;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> sms = new HashMap<String, String>(), lastSms = new HashMap<String, String>();
	/** identities verified for an ID-card front photo (by its SHA-1): {name, ID number} */
	final Map<String, String[]> photos = new HashMap<String, String[]>();
	final Map<String, Review> reviews = new HashMap<String, Review>();
	/** invitations made before the invitee registered, by the invitee's ID number */
	final Map<String, User> invites = new HashMap<String, User>();
	private final SecureRandom random = new SecureRandom();
	private int seq = 1000;

	// ---- helpers ----
	static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject ok(Object... kv) throws Exception {
		return obj(kv).put("errCode", "NA").put("errDesc", "").put("result", true);
	}

	static JSONObject err(String code, String desc) throws Exception {
		return obj("errCode", code, "errDesc", desc, "result", false);
	}

	static JSONObject noLogin() throws Exception {
		return err("E1001", "登录已失效，请重新登录");
	}

	static String fmt(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	static String now() {
		return fmt(System.currentTimeMillis(), TS);
	}

	/** Midnight of today plus the given days. */
	static long day(int plus) {
		Calendar c = Calendar.getInstance();
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, plus);
		return c.getTimeInMillis();
	}

	/** The value of a key in a "MIN:5;PERM:100000;MAX:INF" range, as text. */
	static String range(String r, String key) {
		for (String part : r.split(";")) {
			if (part.startsWith(key + ":")) return part.substring(key.length() + 1);
		}
		return "INF";
	}

	/** The same in cents; no limit gives Long.MAX_VALUE. */
	static long cents(String r, String key) {
		String v = range(r, key);
		return v.equals("INF") ? Long.MAX_VALUE : Long.parseLong(v) * 100;
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static String yuan(long cents) {
		return String.format("%.2f", cents / 100.0);
	}

	static String mask(String name) {
		return name == null || name.length() == 0 ? "" : name.charAt(0) + "*";
	}

	String no(String prefix) {
		return prefix + fmt(System.currentTimeMillis(), "yyyyMMddHHmmss") + (++seq);
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	User byToken(String token) {
		for (User u : users.values()) if (u.token.length() > 0 && u.token.equals(token)) return u;
		return null;
	}

	User byId(String id) {
		for (User u : users.values()) if (u.id.equalsIgnoreCase(id)) return u;
		return null;
	}

	/** null when the ID number is a valid one of an adult, else the reason. */
	static String idProblem(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) return "身份证号码格式有误";
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
		if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return "身份证号码校验失败";
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			f.setLenient(false);
			Calendar adult = Calendar.getInstance();
			adult.setTime(f.parse(id.substring(6, 14)));
			adult.add(Calendar.YEAR, 18);
			return adult.getTimeInMillis() > System.currentTimeMillis() ? "借款人须年满18周岁" : null;
		} catch (Exception e) {
			return "身份证号码中的出生日期有误";
		}
	}

	static byte[] b64(String v) {
		return v == null ? new byte[0] : java.util.Base64.getMimeDecoder().decode(v);
	}

	static String txt(Map<String, String> f, String key) throws Exception {
		return new String(b64(f.get(key)), "UTF-8").trim();
	}

	static boolean isImage(byte[] b) {
		try {
			return b.length > 0 && ImageIO.read(new ByteArrayInputStream(b)) != null;
		} catch (Exception e) {
			return false;
		}
	}

	static String sha1(byte[] b) throws Exception {
		return hex(MessageDigest.getInstance("SHA-1").digest(b));
	}

	/** Checks and uses up the SMS code last sent to this mobile. */
	boolean smsOk(String mobile, String code) {
		boolean ok = code.length() > 0 && code.equals(sms.get(mobile));
		if (ok) sms.remove(mobile);
		return ok;
	}

	/** null when the pay password is right; else the error the client handles (1116 retries left, 1107 locked). */
	JSONObject payPwd(User u, String pwd) throws Exception {
		JSONObject e = null;
		if (u.retries <= 0) {
			e = err("E1107", LOCKED);
		} else if (u.payPwd.length() == 0) {
			e = err("E1115", "请先设置交易密码");
		} else if (!u.payPwd.equals(pwd)) {
			u.retries--;
			e = u.retries > 0 ? err("E1116", "交易密码错误，您还有" + u.retries + "次机会") : err("E1107", LOCKED);
		} else {
			u.retries = PAY_PWD_TRIES;
		}
		return e == null ? null : e.put("retryPayPwd", u.retries);
	}

	User newUser(String mobile, String name, String id) {
		User u = new User();
		u.mobile = mobile;
		u.name = name;
		u.id = id.toUpperCase();
		u.inviter = invites.remove(u.id);
		users.put(mobile, u);
		return u;
	}

	void login(User u) {
		u.token = hex(16);
		u.loginKey = hex(8);
	}

	/** The session fields AccountCommunication reads after log-in, registration and refresh. */
	static JSONObject session(User u, JSONObject o) throws Exception {
		JSONArray cards = new JSONArray();
		for (Card c : u.cards) {
			cards.put(obj("cardId", String.valueOf(c.id), "cardNo", c.no, "cardType", "CT_DEBIT_CARD", "ndfBank", c.bank,
					"mobile", c.phone, "ndfAccessGranted", c.granted));
		}
		return o.put("account", obj("idNo", u.id, "realName", u.name, "payPwd", u.payPwd.length() == 0 ? "" : "******"))
				.put("user", obj("mobile", u.mobile)).put("level", u.level).put("token", u.token).put("loginkey", u.loginKey)
				.put("balance", u.balance).put("userCards", cards);
	}

	/** An account task that is already done (loan money, repayment, bonus). */
	void doneTask(User u, String transferType, String caller, long amount, String metaId) {
		Task t = new Task();
		t.no = metaId;
		t.transferType = t.mainType = transferType;
		t.caller = caller;
		t.amount = amount;
		t.time = now();
		t.status = "TS_SUCCESSED";
		t.desc = "交易成功";
		u.tasks.add(t);
	}

	static String at(List<String> p, int i) {
		return i < p.size() ? p.get(i).trim() : "";
	}

	// ---- ucs_uc_*, iv_*, pms_* (p: the command's own values by position) ----
	JSONObject command(String cmd, List<String> p) throws Exception {
		if (cmd.equals("ucs_uc_send_verify_code")) {
			String mobile = at(p, 0);
			if (!mobile.matches("1\\d{10}")) return err("E1100", "手机号码有误");
			String code = String.format("%06d", random.nextInt(1000000));
			sms.put(mobile, code);
			lastSms.put(mobile, code);
			System.out.println("[sms] " + mobile + " code " + code);
			return ok();
		}
		if (cmd.equals("ucs_uc_verify_mobile")) return verifyMobile(at(p, 0), at(p, 1), at(p, 3), at(p, 4), at(p, 5));
		if (cmd.startsWith("pms_")) return promotion(cmd, at(p, 0), at(p, 1));
		// the token comes first, but fifth in ucs_uc_user_recharge (after phone, amount, code, password)
		User u = byToken(at(p, cmd.equals("ucs_uc_user_recharge") ? 4 : 0));
		if (u == null) return noLogin().put("retryPayPwd", 0);
		if (cmd.equals("ucs_uc_user_login") || cmd.equals("ucs_uc_get_user_by_token")) return session(u, ok());
		if (cmd.equals("ucs_uc_query_account_balance")) return ok("balance", u.balance);
		if (cmd.equals("ucs_uc_update_pay_passwd")) return updatePayPwd(u, at(p, 1), at(p, 2));
		if (cmd.equals("ucs_uc_user_recharge")) {
			return recharge(u, at(p, 0), at(p, 1), at(p, 2), at(p, 3), at(p, 6), at(p, 7), at(p, 8).replace(" ", ""), at(p, 9));
		}
		if (cmd.equals("ucs_uc_query_task_status")) return taskStatus(u, at(p, 1));
		if (cmd.equals("ucs_uc_query_task_list")) return taskList(u, (int) num(at(p, 3)), (int) num(at(p, 4)));
		if (cmd.startsWith("ucs_uc_query_contract")) return BackendServer.loans.contract(u, at(p, 1));
		if (cmd.equals("iv_query_product_order_byrequestno")) {
			for (Task t : u.tasks) {
				if (t.no.equals(at(p, 1)) && "TT_INVEST".equals(t.transferType)) {
					return ok("accountTask", obj("productName", t.desc, "amount", t.amount));
				}
			}
			return err("E4001", "投资订单不存在");
		}
		return err("E0404", "不支持的命令：" + cmd);
	}

	private JSONObject verifyMobile(String code, String mobile, String name, String id, String type) throws Exception {
		if (!mobile.matches("1\\d{10}")) return err("E1100", "手机号码有误");
		User u = users.get(mobile);
		if (type.equals("register")) {
			if (u != null) return err("E1102", "该手机号已注册，请直接登录");
			if (name.length() == 0) return err("E1104", "请填写真实姓名");
			if (!id.matches("\\d{17}[\\dXx]")) return err("E1104", "身份证号码格式有误");
			if (byId(id) != null) return err("E1105", "该身份证号已注册");
		} else if (u == null) {
			return err("E1103", "该手机号尚未注册，请先注册");
		}
		if (!smsOk(mobile, code)) return err("E1101", "短信验证码错误");
		if (u == null) u = newUser(mobile, name, id);
		login(u);
		return session(u, ok());
	}

	private JSONObject updatePayPwd(User u, String pwd, String newPwd) throws Exception {
		// checking the pay password, or changing one that is set: the old one must be right
		JSONObject e = newPwd.length() == 0 || u.payPwd.length() > 0 ? payPwd(u, pwd) : null;
		if (e == null && newPwd.length() > 0) {
			if (!newPwd.matches("\\d{6}")) {
				e = err("E1117", "交易密码须为6位数字");
			} else {
				u.payPwd = newPwd;
			}
		}
		return (e != null ? e : ok()).put("retryPayPwd", u.retries);
	}

	private JSONObject recharge(User u, String phone, String amount, String code, String pwd, String fp, String cardId,
			String cardNo, String type) throws Exception {
		for (Task t : u.tasks) if (fp.length() > 0 && fp.equals(t.fp)) return ok("requestno", t.no);
		long cents = num(amount);
		boolean withdraw = type.equals("WITHDRAW");
		String range = withdraw ? WITHDRAW_AMOUNT_RANGE : RECHARGE_AMOUNT_RANGE;
		if (cents < cents(range, "MIN") || cents > cents(range, "PERM")) {
			return err("E2001", (withdraw ? "提现" : "充值") + "金额须在" + range(range, "MIN") + "至" + range(range, "PERM") + "元之间");
		}
		Card card = null;
		for (Card c : u.cards) if (cardId.length() > 0 ? String.valueOf(c.id).equals(cardId) : c.no.equals(cardNo)) card = c;
		String mainType;
		if (!withdraw && cardId.length() == 0) {
			// binding a new debit card with a first deposit, once a pay password is set
			String[] b = BackendServer.bin(cardNo);
			if (card != null && card.granted) return err("E2003", "该卡已绑定");
			if (b == null) return err("E2003", "卡号有误");
			if (!b[3].equals("DC")) return err("E2003", "所填卡号不是借记卡");
			if (!SUPPORT_DC.contains(b[2])) return err("E2003", "暂不支持" + b[2] + "借记卡");
			if (!phone.matches("1\\d{10}")) return err("E1100", "银行预留手机号有误");
			JSONObject e = payPwd(u, pwd);
			if (e != null) return e;
			if (!smsOk(phone, code)) return err("E1101", "短信验证码错误");
			if (card == null) {
				card = new Card();
				card.id = ++seq;
				card.no = cardNo;
				card.bank = b[2];
				u.cards.add(card);
			}
			card.phone = phone;
			mainType = "TT_MAIN_DEPOSITE";
		} else {
			if (card == null || !card.granted) return err("E2003", "银行卡不存在，请先绑定");
			// a deposit with another reserved phone changes the card's phone: the code sent to that phone must be right
			boolean newPhone = !withdraw && phone.length() > 0 && !phone.equals(card.phone);
			if (newPhone && !phone.matches("1\\d{10}")) return err("E1100", "银行预留手机号有误");
			if (newPhone && !smsOk(phone, code)) return err("E1101", "短信验证码错误");
			JSONObject e = payPwd(u, pwd);
			if (e != null) return e;
			if (withdraw && cents > u.balance) return err("E2002", "账户余额不足");
			mainType = withdraw ? "TT_MAIN_WITHDRAW" : "TT_MAIN_RECHARGE";
		}
		Task t = new Task();
		t.no = no("R");
		t.fp = fp;
		t.mainType = mainType;
		t.transferType = withdraw ? "TT_WITHDRAW" : "TT_DEPOSITE";
		t.caller = "UCenterNG";
		t.amount = cents;
		t.card = card;
		t.phone = phone;
		t.time = now();
		if (withdraw) u.balance -= cents;
		u.tasks.add(t);
		return ok("requestno", t.no);
	}

	/** An account task is processing when first asked for and done from the second time on. */
	private JSONObject taskStatus(User u, String no) throws Exception {
		for (Task t : u.tasks) {
			if (!t.no.equals(no)) continue;
			if (t.status.equals("TS_PROCESSING") && ++t.looks >= 2 && t.transferType.equals("TT_DEPOSITE") && t.amount > CARD_PAY_LIMIT) {
				t.status = "TS_FAILED";
				t.desc = "超出银行卡单笔支付限额";
			} else if (t.status.equals("TS_PROCESSING") && t.looks >= 2) {
				if (t.mainType.equals("TT_MAIN_DEPOSITE")) t.card.granted = true;
				if (!t.mainType.equals("TT_MAIN_WITHDRAW")) u.balance += t.amount;
				if (t.card != null && !t.mainType.equals("TT_MAIN_WITHDRAW")) t.card.phone = t.phone;
				t.status = "TS_SUCCESSED";
				t.desc = "交易成功";
			}
			// deposits go through the card organisation's voice authorisation call
			boolean deposit = t.card != null && !t.mainType.equals("TT_MAIN_WITHDRAW");
			JSONArray subs = new JSONArray();
			if (deposit && t.status.equals("TS_SUCCESSED")) subs.put(obj("taskType", "TT_SUB_CA_INCOME"));
			return ok("mainTask", obj("taskStatus", t.status, "taskType", t.mainType, "requestNo", t.no, "amount", t.amount,
					"bankName", t.card == null ? "" : t.card.bank + ";" + t.card.no + ";" + t.card.phone,
					"cardId", t.card == null ? 0 : t.card.id), "incomeChannelCode", deposit ? "UPOP" : "",
					"incomeChannelIvr", deposit ? "95516" : "", "taskDesc", t.status.equals("TS_PROCESSING") ? "" : t.desc,
					"subTasks", subs);
		}
		return err("E2004", "交易任务不存在");
	}

	private JSONObject taskList(User u, int from, int to) throws Exception {
		List<Task> all = new ArrayList<Task>(u.tasks);
		Collections.reverse(all);
		JSONArray list = new JSONArray();
		for (int i = Math.max(from, 1) - 1; i < Math.min(to, all.size()); i++) {
			Task t = all.get(i);
			list.put(obj("taskStatus", t.status, "transferType", t.transferType, "caller", t.caller, "amount", t.amount,
					"createTime", t.time, "metaId", t.no));
		}
		return ok("listTasks", list);
	}

	// ---- promotion: invite codes, rewards, bonus history, ranking ----
	private JSONObject promotion(String cmd, String id, String arg) throws Exception {
		if (cmd.equals("pms_new_share_record")) {
			// checks the invite code a new user gives at registration (a user's own code or mobile)
			User inviter = null;
			for (User x : users.values()) if (arg.length() > 0 && (arg.equals(x.code) || arg.equals(x.mobile))) inviter = x;
			if (inviter == null) return err("E5001", "邀请码不存在");
			if (inviter.id.equalsIgnoreCase(id)) return err("E5002", "不能填写自己的邀请码");
			if (byId(id) != null) return err("E5003", "该身份证号已注册，不能再填写邀请码");
			invites.put(id.toUpperCase(), inviter);
			return ok();
		}
		if (cmd.equals("pms_query_share_reward")) {
			List<User> top = new ArrayList<User>();
			for (User x : users.values()) if (x.reward > 0) top.add(x);
			Collections.sort(top, (a, b) -> Long.compare(b.reward, a.reward));
			JSONArray arr = new JSONArray();
			for (int i = 0; i < top.size() && i < (num(arg) > 0 ? num(arg) : 50); i++) {
				// the full name: the ranking screen hides its first character itself
				arr.put(obj("sum", top.get(i).reward, "realName", top.get(i).name));
			}
			return ok("topSrr", arr);
		}
		User u = byId(id);
		if (u == null) return err("E5004", "用户不存在");
		if (cmd.equals("pms_update_code_orcard")) {
			if (!u.codetype.equals("true")) return err("E5005", "借款成功之后才能定制邀请码");
			if (!arg.matches("[A-Za-z0-9]{4,16}")) return err("E5006", "邀请码须为4至16位字母或数字");
			for (User x : users.values()) {
				if (x != u && (arg.equalsIgnoreCase(x.code) || arg.equals(x.mobile))) return err("E5007", "该邀请码已被使用");
			}
			u.code = arg;
			return ok();
		}
		if (cmd.equals("pms_query_treenode")) return ok("codetype", u.codetype, "code", u.code, "money", String.valueOf(u.reward));
		if (cmd.equals("pms_query_bonus_history")) {
			JSONArray arr = new JSONArray();
			for (int i = u.bonus.size() - 1; i >= 0; i--) {
				String[] b = u.bonus.get(i);
				// in yuan: the reward records screen shows the amount as it comes
				arr.put(obj("amount", Long.parseLong(b[0]) / 100, "children", b[1], "timeCreate", b[2]));
			}
			return ok("bonusHistorz", arr);
		}
		return err("E0404", "不支持的命令：" + cmd);
	}

	// ---- cert.do: ID photos, ID check, review result, credit-card photo ----
	JSONObject cert(Map<String, String> f) throws Exception {
		String cmd = f.get("cmd");
		if ("cs_upload_image".equals(cmd)) {
			// recognition can't be done here: a photo that decodes is answered from the identity
			// verified for that same photo before, else the user is asked to type it
			byte[] img = b64(f.get("imageno"));
			String[] who = isImage(img) ? photos.get(sha1(img)) : null;
			JSONObject o = who != null ? ok() : err("E6001", isImage(img) ? "未能识别身份证信息，" : "图片无法解析，");
			return o.put("result", String.valueOf(who != null)).put("name", who != null ? who[0] : "")
					.put("cardNo", who != null ? who[1] : "").put("judgeIdCard", who != null ? "" : "请手动填写姓名和身份证号");
		}
		if ("cs_id_check".equals(cmd)) return idCheck(f);
		if ("cs_review_result".equals(cmd)) return reviewResult(txt(f, "certno"));
		if ("cs_upload_card".equals(cmd)) {
			User u = byId(txt(f, "cardno"));
			String no = txt(f, "certno");
			String[] b = BackendServer.bin(no);
			if (u == null) return err("E6002", "用户不存在");
			if (!isImage(b64(f.get("imgdata")))) return err("E6001", "图片无法解析");
			if (b == null || !b[3].equals("CC")) return err("E6003", "信用卡卡号有误");
			u.creditCard = no;
			return ok();
		}
		return err("E0404", "不支持的命令");
	}

	private static JSONObject idFail(String desc) throws Exception {
		return err("E6005", desc).put("result", "false");
	}

	private JSONObject idCheck(Map<String, String> f) throws Exception {
		String name = txt(f, "name"), certno = txt(f, "certno").toUpperCase(), mobile = txt(f, "mobile"), status = txt(f, "status");
		String[] imgs = f.containsKey("imgdata") ? f.get("imgdata").replace(";", "").split(",", -1) : new String[0];
		byte[] front = imgs.length == 2 ? b64(imgs[0]) : new byte[0];
		if (imgs.length != 2 || !isImage(front) || !isImage(b64(imgs[1]))) return idFail("身份证照片无法识别，请重新拍摄");
		User u = byId(certno);
		if (u == null || !u.mobile.equals(mobile)) return idFail("身份证号与账户手机号不符");
		// a photo verified before for this very identity upgrades at once; anything else is reviewed
		String[] known = photos.get(sha1(front));
		String type = "N";
		if (status.equals("level_old") && known != null && known[0].equals(name)
				&& known[1].equals(certno) && u.name.equals(name)) {
			u.level = "2";
			type = "Y";
		} else {
			review(certno, status, name, mobile, sha1(front));
		}
		return ok().put("result", "true").put("type", type);
	}

	void review(String certno, String kind, String name, String mobile, String front) {
		Review r = new Review();
		r.kind = kind;
		r.name = name;
		r.certno = certno.toUpperCase();
		r.mobile = mobile;
		r.front = front;
		reviews.put(r.certno, r);
	}

	/** A review is in hand when first asked for, and decided from the second time on. */
	private JSONObject reviewResult(String certno) throws Exception {
		Review r = reviews.get(certno.toUpperCase());
		if (r == null) return err("E6004", "没有该身份证号的审核记录");
		User u = byId(r.certno);
		if (r.outcome == null && ++r.looks >= 2) {
			String problem = idProblem(r.certno);
			if (problem == null && (u == null || !u.name.equals(r.name) || !u.mobile.equals(r.mobile))) {
				problem = "身份信息与账户信息不符";
			}
			r.outcome = problem == null ? "NA" : "TS_FAILED";
			r.reason = problem == null ? "审核通过" : problem;
			if (problem == null) {
				if (r.front != null) photos.put(r.front, new String[] {r.name, r.certno});
				if (r.kind.equals("delpwd")) u.payPwd = "";
				if (r.kind.equals("delpwd") || r.kind.equals("unfreecen")) {
					u.retries = PAY_PWD_TRIES;
				} else {
					u.level = "2";
				}
			}
		}
		JSONObject o = "NA".equals(r.outcome) ? session(u, ok()) : ok();
		return o.put("errCode", r.outcome == null ? "TS_PROCESSING" : r.outcome).put("errDesc", r.outcome == null ? "审核中，请稍候" : r.reason);
	}
}
