// Stand-in for the app's backend (written from the app's callers): the loan service (ls_*) - quote
// from the rates, loan events and their periods, lenders and debt cells, repayment, deferral,
// contract - and collateral (pre-authorised "vc" on a credit card, held gift cards "cc": available,
// frozen for a loan, realised, sent to the consignee address, returned; tasks by request number).
// Amounts are cents.
package com.vallato.stub;

import static com.vallato.stub.Store.at;
import static com.vallato.stub.Store.err;
import static com.vallato.stub.Store.fmt;
import static com.vallato.stub.Store.num;
import static com.vallato.stub.Store.obj;
import static com.vallato.stub.Store.ok;
import static com.vallato.stub.Store.yuan;

import com.vallato.stub.Store.Task;
import com.vallato.stub.Store.User;
import com.vallato.stub.Store.Vc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

class Loans {

	static final double INTEREST_RATE_INDAYS = 0.0005;
	static final String ACC_MGT_RATE = "0.0002";
	/** risk reserve, once on the amount */
	static final double POR_RATE = 0.01;
	static final int AMOUNT_FTF = 200;
	/** the inviter's reward a year on a friend's loan (LoanBonusCalculation: amount * 3.8% / 360 * days) */
	static final double BONUS_RATE = 0.038;
	/** collateral needed per unit lent, rounded up to a whole 100 yuan */
	static final double COLLATERAL_RATIO = 1.2;
	static final int PRE_AUTH_DAYS = 30, MAX_DEFER_DAYS = 28;
	/** gift-card values the held collateral comes in */
	static final int[] DENOMS = {500000, 100000, 50000, 10000};
	static final long DAY = 24L * 3600 * 1000;
	static final List<String> EVENT_CMDS = Arrays.asList("ls_query_event_status", "ls_query_debt_cellbo", "ls_submit_backing_bent",
			"ls_cal_culate_delay_repay_limit", "ls_submit_delay_repay");
	/** lenders: account id and name; capacity: what each can still lend */
	static final String[][] LENDERS = {{"139****2108", "陈建国"}, {"136****7731", "林晓梅"}, {"158****0916", "赵志强"},
		{"187****4420", "孙丽华"}};
	final long[] capacity = {3000000, 2000000, 5000000, 1000000};

	static class Event {
		String id, periodId, fp, lastFp = "", created, status = "ES_PROCESSING", period = "PS_PROCESSING", desc = "借款审核中";
		long principal, owed, shouldpay, due;
		int days, looks;
		boolean delayed;
		User user;
		final List<long[]> cells = new ArrayList<long[]>();
		final Map<Vc, Long> vcFrozen = new LinkedHashMap<Vc, Long>();
		final TreeMap<Integer, Integer> ccFrozen = new TreeMap<Integer, Integer>();
	}

	private final Store store;

	Loans(Store store) {
		this.store = store;
	}

	static long charges(long p, int days) {
		return Math.round(p * INTEREST_RATE_INDAYS * days) + Math.round(p * POR_RATE)
				+ Math.round(p * Double.parseDouble(ACC_MGT_RATE) * days) + AMOUNT_FTF;
	}

	static long required(long principal) {
		return (long) Math.ceil(principal * COLLATERAL_RATIO / 10000) * 10000;
	}

	JSONObject command(String cmd, List<String> p) throws Exception {
		if (cmd.equals("ls_cal_culate_loan")) {
			return ok("porRate", POR_RATE, "amountFtf", AMOUNT_FTF, "accMgtRate", ACC_MGT_RATE, "interestRateIndays",
					INTEREST_RATE_INDAYS, "amountCollateral", Math.max(0, num(at(p, 0))) * COLLATERAL_RATIO);
		}
		if (cmd.equals("ls_pre_dict_lender")) {
			List<long[]> cells = allocate(num(at(p, 0)));
			JSONArray amounts = new JSONArray(), lenders = new JSONArray();
			for (long[] c : cells == null ? new ArrayList<long[]>() : cells) {
				amounts.put(String.valueOf(c[1]));
				lenders.put(obj("accountId", LENDERS[(int) c[0]][0], "accountName", LENDERS[(int) c[0]][1]));
			}
			JSONObject o = cells == null ? err("E3010", "借款金额有误或投资人资金不足") : ok();
			return o.put("amounts", amounts).put("lenderAccounts", lenders);
		}
		// the gift cards an order of this value comes in
		if (cmd.equals("ls_query_onsale_concollat")) return ok("ccs", ccs(cards(Math.max(0, num(at(p, 0)))), null));
		User u = store.byToken(at(p, 0));
		if (u == null) return Store.noLogin();
		if (cmd.equals("ls_query_avaicollat")) return avaicollat(u);
		// amount, custody style ("true": held by the platform), then optionally card number, CVN, MM/YY, FP
		if (cmd.equals("ls_pre_vircollat")) return preVircollat(u, num(at(p, 1)), at(p, 3).replace(" ", ""), at(p, 4), at(p, 5), at(p, 6));
		if (cmd.equals("ls_rev_vircollat") || cmd.equals("ls_done_vircollat")) return vircollat(u, cmd.equals("ls_done_vircollat"));
		if (cmd.equals("ls_query_vircollat_task")) {
			lookAll(u);
			JSONArray ccts = new JSONArray(), vcts = new JSONArray();
			for (int i = u.colTasks.size() - 1; i >= 0; i--) {
				Task t = u.colTasks.get(i);
				JSONObject j = obj("amount", t.amount, "requestNo", t.no, "taskStatus", t.status, "taskType", t.mainType, "timeCreate", t.time);
				if (t.mainType.startsWith("TT_PRE_AUTH")) {
					vcts.put(j.put("ndbValidThru", validThru(t)));
				} else {
					ccts.put(j);
				}
			}
			return ok("ccts", ccts, "vcts", vcts);
		}
		if (cmd.equals("ls_query_vircollat_task_byid") || cmd.equals("ls_query_concollat_task_byrequestno")) {
			return colTask(u, at(p, 1), cmd.endsWith("byid"));
		}
		if (cmd.equals("ls_query_consignee")) {
			String[] a = u.consignee != null ? u.consignee : new String[] {u.name, u.mobile, "", "", "", ""};
			return ok("consignee", obj("name", a[0], "mobile", a[1], "province", a[2], "city", a[3], "county", a[4], "street", a[5],
					"money", yuan(freight(a[2], value(u.cc)))));
		}
		if (cmd.equals("ls_send_concollat") || cmd.equals("ls_return_concollat")) {
			return sendOrReturn(u, cmd.equals("ls_send_concollat"), at(p, 3), at(p, 4), at(p, 5), at(p, 6), at(p, 7), at(p, 8));
		}
		if (cmd.equals("ls_new_event")) return newEvent(u, num(at(p, 1)), (int) num(at(p, 2)), at(p, 3), at(p, 4), at(p, 5), at(p, 6), at(p, 7));
		if (cmd.equals("ls_query_borrower_history_v3")) return history(u, (int) num(at(p, 3)), (int) num(at(p, 4)));
		if (cmd.equals("ls_loan_record_list")) return recordList(u, (int) num(at(p, 1)), (int) num(at(p, 2)));
		if (!EVENT_CMDS.contains(cmd)) return err("E0404", "不支持的命令：" + cmd);
		// the rest work on one loan event: by event id, by period id, or the open one when none is given
		Event e = null;
		for (Event x : u.events) {
			String k = at(p, 1);
			if (x.id.equals(k) || x.periodId.equals(k) || k.length() == 0 && x.status.equals("ES_PROCESSING")) e = x;
		}
		if (e == null) return err("E3004", "借款记录不存在");
		if (cmd.equals("ls_query_event_status")) return eventStatus(look(e));
		if (cmd.equals("ls_query_debt_cellbo")) {
			JSONArray arr = new JSONArray();
			for (long[] c : e.cells) {
				arr.put(obj("ndbLenderName", LENDERS[(int) c[0]][1], "accountId", LENDERS[(int) c[0]][0], "amount", c[1],
						"timeCreate", fmt(c[2], Store.TS)));
			}
			return ok("debtCells", arr);
		}
		if (!e.period.equals("PS_WAITING_REPAY")) return err("E3005", "该笔借款不在还款期");
		// repayment: event id, period id, the amount due as the client saw it, FP
		if (cmd.equals("ls_submit_backing_bent")) {
			if (num(at(p, 3)) >= 0 && num(at(p, 3)) != e.shouldpay) return err("E3006", "应还金额已变化，请刷新后再还款");
			return repay(u, e);
		}
		return defer(u, e, at(p, 2), (int) num(at(p, 3)), cmd.equals("ls_submit_delay_repay"), at(p, 4));
	}

	/** Splits an amount over the lenders with money (at most half the amount each while others can
	 * take the rest); null when it can't be lent. Each cell: lender, amount, time. */
	List<long[]> allocate(long amount) {
		if (amount < Store.cents(Store.BORROW_AMOUNT_RANGE, "MIN") || amount > Store.cents(Store.BORROW_AMOUNT_RANGE, "MAX")) return null;
		final long[] left = capacity.clone();
		long[] take = new long[left.length];
		long rem = amount, half = Math.max(10000, (amount / 2 + 9999) / 10000 * 10000);
		for (int pass = 0; pass < 2 && rem > 0; pass++) {
			Integer[] order = {0, 1, 2, 3};
			Arrays.sort(order, (a, b) -> Long.compare(left[b], left[a]));
			for (int i : order) {
				long t = Math.min(Math.min(left[i], rem), pass == 0 ? half - take[i] : rem);
				if (t > 0) {
					take[i] += t;
					left[i] -= t;
					rem -= t;
				}
			}
		}
		if (rem > 0) return null;
		List<long[]> cells = new ArrayList<long[]>();
		for (int i = 0; i < take.length; i++) if (take[i] > 0) cells.add(new long[] {i, take[i], System.currentTimeMillis()});
		return cells;
	}

	// ---- collateral ----
	/** Greedy split of a value into gift cards; a rest under 100 yuan takes one more 100 yuan card. */
	static TreeMap<Integer, Integer> cards(long value) {
		TreeMap<Integer, Integer> m = new TreeMap<Integer, Integer>();
		for (int d : DENOMS) {
			if (value >= d) m.put(d, (int) (value / d));
			value %= d;
		}
		if (value > 0) m.put(10000, (m.containsKey(10000) ? m.get(10000) : 0) + 1);
		return m;
	}

	static long value(TreeMap<Integer, Integer> m) {
		long sum = 0;
		for (Map.Entry<Integer, Integer> x : m.entrySet()) sum += (long) x.getKey() * x.getValue();
		return sum;
	}

	static void add(TreeMap<Integer, Integer> to, TreeMap<Integer, Integer> m, int sign) {
		for (Map.Entry<Integer, Integer> x : m.entrySet()) {
			int n = (to.containsKey(x.getKey()) ? to.get(x.getKey()) : 0) + sign * x.getValue();
			if (n > 0) {
				to.put(x.getKey(), n);
			} else {
				to.remove(x.getKey());
			}
		}
	}

	static JSONArray ccs(TreeMap<Integer, Integer> m, String status) throws Exception {
		JSONArray arr = new JSONArray();
		for (Map.Entry<Integer, Integer> x : m.descendingMap().entrySet()) {
			JSONObject j = obj("amount", x.getKey(), "sum", String.valueOf(x.getValue()));
			arr.put(status == null ? j : j.put("ccStatus", status));
		}
		return arr;
	}

	static long freight(String province, long value) {
		if (value >= 100000) return 0;
		return province.startsWith("新疆") || province.startsWith("西藏") || province.startsWith("青海") ? 2000 : 1000;
	}

	static String maskCard(String no) {
		return no.length() < 10 ? no : no.substring(0, 6) + "******" + no.substring(no.length() - 4);
	}

	/** The end of the pre-authorisation a task acted on (OrderRecordItem counts the days from the task time). */
	private static String validThru(Task t) {
		return fmt(t.vc.validThru, Store.TS);
	}

	private Task colTask(User u, String type, long amount, boolean done) {
		Task t = new Task();
		t.no = store.no("C");
		t.mainType = type;
		t.amount = amount;
		t.time = Store.now();
		if (done) {
			t.status = "TS_SUCCESSED";
			t.desc = "处理成功";
		}
		u.colTasks.add(t);
		return t;
	}

	/** Collateral tasks are in hand when first seen and done from the second look on. */
	private void lookAll(User u) {
		for (Task t : u.colTasks) {
			if (!t.status.equals("TS_PROCESSING") || ++t.looks < 2) continue;
			if (t.mainType.equals("TT_PRE_AUTH")) {
				t.vc.validThru = Store.day(PRE_AUTH_DAYS);
				u.vcs.add(t.vc);
				t.revoke = t.amount / 100;
			} else {
				add(u.cc, t.cards, 1);
				t.ccStatus = "CCS_IN_VALLATO";
			}
			t.status = "TS_SUCCESSED";
			t.desc = "处理成功";
		}
	}

	private JSONObject avaicollat(User u) throws Exception {
		lookAll(u);
		long vc = 0, ftvc = 0, validVc = 0;
		JSONArray vcs = new JSONArray();
		for (Vc x : u.vcs) {
			vc += x.amount;
			ftvc += x.frozen;
			if (x.validThru > System.currentTimeMillis()) validVc += x.amount;
			if (x.amount > 0) vcs.put(obj("vcId", x.id, "validThru", fmt(x.validThru, Store.TS)));
		}
		return ok("money", validVc + value(u.cc), "ccAmountSum", value(u.cc), "ftccAmountSum", value(u.ccFrozen),
				"ccs", ccs(u.cc, null), "vcAmountSum", vc, "ftvcAmountSum", ftvc, "vcs", vcs);
	}

	private JSONObject preVircollat(User u, long amount, String card, String cvn, String valid, String fp) throws Exception {
		for (Task t : u.colTasks) if (fp.length() > 0 && fp.equals(t.fp)) return ok("requestFingerPrint", t.no);
		String r = Store.PA_AMOUNT_RANGE;
		if (amount < Store.cents(r, "MIN") || amount > Store.cents(r, "MAX") || amount % 10000 != 0) {
			return err("E3020", "定购金额须在" + Store.range(r, "MIN") + "至" + Store.range(r, "MAX") + "元之间，且为100元的整数倍");
		}
		if (card.length() > 0) {
			// a card given with the order is checked; else the card on file (cs_upload_card) is used
			String[] b = BackendServer.bin(card);
			String mmyy = valid.replace("/", "");
			if (b == null || !b[3].equals("CC")) return err("E3021", "信用卡卡号有误");
			if (Store.REJECT_CC.contains(b[2])) return err("E3022", "暂不支持" + b[2] + "信用卡");
			if (!cvn.matches("\\d{3}")) return err("E3023", "信用卡安全码有误");
			if (!mmyy.matches("(0[1-9]|1[0-2])\\d{2}")) return err("E3024", "信用卡有效期有误");
			Calendar end = Calendar.getInstance();
			end.clear();
			end.set(2000 + Integer.parseInt(mmyy.substring(2)), Integer.parseInt(mmyy.substring(0, 2)), 1);
			if (end.getTimeInMillis() < Store.day(PRE_AUTH_DAYS)) return err("E3024", "信用卡有效期不足" + PRE_AUTH_DAYS + "天");
			u.creditCard = card;
		}
		if (u.creditCard.length() == 0) return err("E3026", "请填写信用卡信息，或先上传信用卡");
		card = u.creditCard;
		Task t = colTask(u, "TT_PRE_AUTH", amount, false);
		t.fp = fp;
		t.ccard = maskCard(card);
		t.vc = new Vc();
		t.vc.id = store.no("V");
		t.vc.card = t.ccard;
		t.vc.amount = amount;
		t.vc.validThru = Store.day(PRE_AUTH_DAYS);
		return ok("requestFingerPrint", t.no);
	}

	/** Cancel (revoke) or realise the parts of all pre-authorisations that no loan holds, as the app
	 * shows them (vcAmountSum). Realising turns them into held gift cards when the task is done. */
	private JSONObject vircollat(User u, boolean realise) throws Exception {
		long amount = 0;
		Vc vc = null;
		for (Vc x : u.vcs) {
			if (x.amount > 0) {
				amount += x.amount;
				vc = x;
				x.amount = 0;
			}
		}
		if (amount == 0) return err("E3025", realise ? "暂无可实物化的保证物" : "暂无可取消的定购");
		Task t = colTask(u, realise ? "TT_PRE_AUTH_DONE" : "TT_PRE_AUTH_REVOKE", amount, !realise);
		t.vc = vc;
		t.ccard = vc.card;
		t.cards = realise ? cards(amount) : null;
		return ok();
	}

	private JSONObject colTask(User u, String no, boolean vc) throws Exception {
		lookAll(u);
		for (Task t : u.colTasks) {
			if (!t.no.equals(no)) continue;
			if (t.mainType.equals("TT_CC_SEND") && ++t.looks >= 2) t.ccStatus = "CCS_OUT_VALLATO";
			if (vc) {
				return ok("vct", obj("taskStatus", t.status, "ccardId", t.ccard, "ndbValidThru", validThru(t), "timeCreate", t.time,
						"revokeExpected", String.valueOf(t.revoke), "desc", t.desc));
			}
			return ok("ccs", ccs(t.cards != null ? t.cards : new TreeMap<Integer, Integer>(), t.ccStatus), "payMoney", t.payMoney,
					"cct", obj("ccardId", t.ccard, "timeCreate", t.time));
		}
		return err("E3026", "订单不存在");
	}

	/** Ship all held gift cards to the address (freight from the balance), or return them for a refund
	 * to the credit card less 5%. */
	private JSONObject sendOrReturn(User u, boolean send, String name, String mobile, String province, String city,
			String county, String street) throws Exception {
		long held = value(u.cc), pay = held * 5 / 100;
		if (held == 0) return err("E3030", send ? "暂无可收货的保证物" : "暂无可退货的保证物");
		if (send) {
			if (name.length() == 0 || !mobile.matches("1\\d{10}") || province.length() == 0 || city.length() == 0 || street.length() < 5) {
				return err("E3031", "请填写完整的收货人、手机号和地址");
			}
			pay = freight(province, held);
			if (pay > u.balance) return err("E2002", "账户余额不足以支付运费" + yuan(pay) + "元");
			u.balance -= pay;
			u.consignee = new String[] {name, mobile, province, city, county, street};
		}
		Task t = colTask(u, send ? "TT_CC_SEND" : "TT_CC_RETURN", held, true);
		t.cards = new TreeMap<Integer, Integer>(u.cc);
		t.ccStatus = "CCS_IN_VALLATO";
		t.payMoney = pay;
		// the card of the realised order
		for (Task d : u.colTasks) if (d.mainType.equals("TT_PRE_AUTH_DONE")) t.ccard = d.ccard;
		u.cc.clear();
		return ok();
	}

	// ---- loan events ----
	private JSONObject newEvent(User u, long amount, int days, String rate, String ftf, String por, String mgt, String fp)
			throws Exception {
		for (Event x : u.events) if (fp.length() > 0 && fp.equals(x.fp)) return ok("eventId", x.id);
		for (Event x : u.events) if (x.status.equals("ES_PROCESSING")) return err("E3003", "您有一笔借款尚未还清");
		String a = Store.BORROW_AMOUNT_RANGE, d = Store.BORROW_DAYS_RANGE;
		if (amount < Store.cents(a, "MIN") || amount > Store.cents(a, "MAX") || amount % 10000 != 0) {
			return err("E3001", "借款金额须在" + Store.range(a, "MIN") + "至" + Store.range(a, "MAX") + "元之间");
		}
		if (days < num(Store.range(d, "MIN")) || days > num(Store.range(d, "MAX"))) {
			return err("E3001", "借款天数须在" + Store.range(d, "MIN") + "至" + Store.range(d, "MAX") + "天之间");
		}
		try {
			if (Double.parseDouble(rate) != INTEREST_RATE_INDAYS || Integer.parseInt(ftf) != AMOUNT_FTF
					|| Double.parseDouble(por) != POR_RATE || Double.parseDouble(mgt) != Double.parseDouble(ACC_MGT_RATE)) {
				return err("E3002", "借款费率已更新，请重新试算");
			}
		} catch (NumberFormatException ex) {
			return err("E3002", "借款费率已更新，请重新试算");
		}
		Event e = new Event();
		e.user = u;
		e.id = store.no("E");
		e.periodId = store.no("P");
		e.fp = fp;
		e.created = Store.now();
		e.principal = e.owed = amount;
		e.days = days;
		e.due = Store.day(days);
		e.shouldpay = amount + charges(amount, days);
		u.events.add(e);
		return ok("eventId", e.id);
	}

	/** An event is decided on its second look: collateral valid to the due date, then lenders; on
	 * success the collateral is frozen and the money lands in the balance. */
	private Event look(Event e) {
		if (!e.period.equals("PS_PROCESSING")) return e;
		// collateral ordered just before the loan goes through meanwhile (the app confirms without asking for it)
		lookAll(e.user);
		if (++e.looks < 2) return e;
		User u = e.user;
		long need = Loans.required(e.principal), have = value(u.cc);
		for (Vc x : u.vcs) if (x.validThru >= e.due) have += x.amount;
		List<long[]> cells = have >= need ? allocate(e.principal) : null;
		if (cells == null) {
			e.status = "ES_NO";
			e.period = "PS_FAILED";
			e.desc = have < need ? "保证物不足，需" + yuan(need) + "元保证物" : "投资人资金不足，请稍后再试";
			return e;
		}
		for (long[] c : cells) capacity[(int) c[0]] -= c[1];
		e.cells.addAll(cells);
		for (Vc x : u.vcs) {
			long t = x.validThru >= e.due ? Math.min(x.amount, need) : 0;
			if (t > 0) {
				x.amount -= t;
				x.frozen += t;
				e.vcFrozen.put(x, t);
				need -= t;
			}
		}
		while (need > 0) {
			TreeMap<Integer, Integer> one = new TreeMap<Integer, Integer>();
			one.put(u.cc.firstKey(), 1);
			need -= u.cc.firstKey();
			add(u.ccFrozen, one, 1);
			add(e.ccFrozen, one, 1);
			add(u.cc, one, -1);
		}
		u.balance += e.principal;
		store.doneTask(u, "TT_BORROWED", "CashmeCoreNG", e.principal, e.id);
		e.period = "PS_WAITING_REPAY";
		e.desc = "待还款";
		u.codetype = "true";
		if (u.inviter != null) {
			long bonus = Math.round(e.principal * BONUS_RATE / 360 * e.days);
			u.inviter.balance += bonus;
			u.inviter.reward += bonus;
			u.inviter.bonus.add(new String[] {String.valueOf(bonus), Store.mask(u.name), Store.now()});
			store.doneTask(u.inviter, "TT_BONUS_LT_CM", "SnNG", bonus, store.no("B"));
		}
		return e;
	}

	private JSONObject eventStatus(Event e) throws Exception {
		JSONObject period = obj("periodId", e.periodId, "periodStatus", e.period, "diftime", String.valueOf(leftDays(e)),
				"debtTermIndays", e.days, "timeCreate", e.created, "amountPrincipal", e.principal);
		return ok("event", obj("eventId", e.id, "eventStatus", e.status), "periods", new JSONArray().put(period),
				"repayDateExpected", fmt(e.due, Store.TS), "repayAmountExpected", e.shouldpay, "statusDesc", e.desc);
	}

	static long leftDays(Event e) {
		return (e.due - Store.day(0)) / DAY;
	}

	private JSONObject history(User u, int from, int to) throws Exception {
		String status = "ES_NONE";
		List<Event> list = new ArrayList<Event>();
		for (Event e : u.events) {
			look(e);
			status = e.status.equals("ES_PROCESSING") || !status.equals("ES_PROCESSING") ? e.status : status;
			if (!e.status.equals("ES_NO")) list.add(0, e);
		}
		JSONArray arr = new JSONArray();
		for (int i = Math.max(from, 1) - 1; i < Math.min(to, list.size()); i++) {
			Event e = list.get(i);
			long revoke = 0;
			for (long f : e.vcFrozen.values()) revoke += f / 100;
			arr.put(obj("eventId", e.id, "periodid", e.periodId, "leftdays", String.valueOf(leftDays(e)), "periodStatus", e.period,
					"totaldays", String.valueOf(e.days), "isdelayed", e.delayed ? "1" : "0", "shouldpay", String.valueOf(e.shouldpay),
					"timeCreate", e.created, "shouldpaydate", fmt(e.due, "yyyy-MM-dd"), "revokeExpected", String.valueOf(revoke),
					"amountPrincipal", e.principal));
		}
		return ok("status", status, "eventlist", arr);
	}

	private JSONObject recordList(User u, int from, int to) throws Exception {
		JSONArray arr = new JSONArray();
		for (int i = u.events.size() - 1, n = 1; i >= 0; i--, n++) {
			if (from > 0 && (n < from || n > to)) continue;
			Event e = u.events.get(i);
			arr.put(obj("eventId", e.id, "eventStatus", e.status, "timeCreate", e.created, "repayDateExpected", fmt(e.due, "yyyy/MM/dd"),
					"repayAmountExpected", e.shouldpay, "list", new JSONArray().put(obj("debtTermIndays", e.days, "amountPrincipal", e.principal))));
		}
		return ok("events", arr);
	}

	private JSONObject repay(User u, Event e) throws Exception {
		if (u.balance < e.shouldpay) return err("E2002", "账户余额不足，需还款" + yuan(e.shouldpay) + "元，请先充值");
		u.balance -= e.shouldpay;
		store.doneTask(u, "TT_RETURN", "CashmeCoreNG", e.shouldpay, store.no("T"));
		for (long[] c : e.cells) capacity[(int) c[0]] += c[1];
		for (Map.Entry<Vc, Long> f : e.vcFrozen.entrySet()) {
			f.getKey().frozen -= f.getValue();
			f.getKey().amount += f.getValue();
		}
		add(u.ccFrozen, e.ccFrozen, -1);
		add(u.cc, e.ccFrozen, 1);
		e.status = "ES_YES";
		e.period = "PS_REPAYED";
		e.desc = "已还清";
		return ok();
	}

	/** Quote or submit a deferral: pay at least this period's charges now, plus the next period's
	 * charges on what is left; the rest of the principal becomes due `days` later. */
	private JSONObject defer(User u, Event e, String money, int days, boolean submit, String fp) throws Exception {
		long min = e.shouldpay - e.owed, max = e.shouldpay - 10000;
		long pay = num(money) >= 0 ? num(money) : min;
		if (pay < min || pay > max) return err("E3040", "延期还款金额须在" + yuan(min) + "至" + yuan(max) + "元之间");
		long rest = e.owed - (pay - min);
		long fee = Math.round(rest * INTEREST_RATE_INDAYS * Math.max(days, 0)) + Math.round(rest * Double.parseDouble(ACC_MGT_RATE) * Math.max(days, 0));
		if (!submit) {
			return ok("sysTime", fmt(Store.day(0), "yyyy-MM-dd"), "timeRepayLimit", fmt(Store.day(MAX_DEFER_DAYS), "yyyy-MM-dd"),
					"amountMaxLimit", max, "amountMinLimit", min, "nextPeriodXplus", fee);
		}
		if (fp.length() > 0 && fp.equals(e.lastFp)) return ok();
		if (days < 1 || e.due + days * DAY > Store.day(MAX_DEFER_DAYS)) {
			return err("E3041", "延期后的还款日须在" + fmt(Store.day(MAX_DEFER_DAYS), "yyyy/MM/dd") + "之前");
		}
		if (u.balance < pay + fee) return err("E2002", "账户余额不足，需" + yuan(pay + fee) + "元");
		u.balance -= pay + fee;
		store.doneTask(u, "TT_RETURN", "CashmeCoreNG", pay + fee, store.no("T"));
		e.lastFp = fp;
		e.owed = e.shouldpay = rest;
		e.due += days * DAY;
		e.days += days;
		e.delayed = true;
		return ok();
	}

	// ---- contract ----
	JSONObject contract(User u, String eventId) throws Exception {
		for (Event e : u.events) {
			if (e.id.equals(eventId) && !e.status.equals("ES_NO")) return ok("url", BackendServer.base() + "/contract/" + e.id + ".pdf");
		}
		return err("E3050", "合同不存在");
	}

	byte[] contractPdf(String eventId) throws Exception {
		for (User u : store.users.values()) {
			for (Event e : u.events) {
				if (!e.id.equals(eventId) || e.status.equals("ES_NO")) continue;
				List<String> l = new ArrayList<String>(Arrays.asList("LOAN CONTRACT No. " + e.id,
						"Borrower ID number: " + u.id + "   Mobile: " + u.mobile, "Signed: " + e.created,
						"Principal: " + yuan(e.principal) + " CNY   Term: " + e.days + " days",
						"Due date: " + fmt(e.due, "yyyy-MM-dd") + "   Amount due: " + yuan(e.shouldpay) + " CNY",
						"Daily interest rate: " + INTEREST_RATE_INDAYS + "   Account management rate per day: " + ACC_MGT_RATE,
						"Risk reserve rate: " + POR_RATE + "   Channel fee: " + yuan(AMOUNT_FTF) + " CNY",
						"Collateral held: " + yuan(required(e.principal)) + " CNY"));
				for (long[] c : e.cells) l.add("Lender account " + LENDERS[(int) c[0]][0] + " lends " + yuan(c[1]) + " CNY");
				return BackendServer.pdf(l);
			}
		}
		return null;
	}
}
