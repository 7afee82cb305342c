// Stand-in for the app's backend (written from the app's callers: communication/*.java, HttpPost,
// HttpDownload and the screens that read the replies). One small HTTP server on loopback, state kept
// in memory for the run. Routes: /ucs/<cmd>, /ls/<cmd>, /pms/<cmd>, /iv/<cmd> (jniClass body),
// /kxecert/cert.do, /open/sync.php, /billparse/q.do, /open/bcc.php, /kxeopen/bcc.php,
// /kxeopen/gen.php, /p.do and the contract PDFs under /contract/.
package com.vallato.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

public class BackendServer {

	private static String base;
	static final Store store = new Store();
	static final Loans loans = new Loans(store);
	/** devices (the cipher text of the id q.do carries) that already got the welcome notice */
	private static final Set<String> greeted = new HashSet<String>();
	private static final Pattern CMD_PATH = Pattern.compile("/(ucs|ls|pms|iv)/(\\w+)$");

	/** Starts the server once per class loader on a free loopback port; returns "http://127.0.0.1:PORT". */
	public static synchronized String start() {
		if (base != null) {
			return base;
		}
		try {
			final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange x) throws IOException {
					serve(x);
				}
			});
			ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend-stand-in");
					t.setDaemon(true);
					return t;
				}
			});
			server.setExecutor(pool);
			// the dispatcher thread takes its daemon flag from the thread that starts it, so a run
			// or test can end while the server is still up
			Thread starter = new Thread(new Runnable() {
				public void run() {
					server.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		} catch (Exception e) {
			throw new RuntimeException("backend stand-in did not start", e);
		}
		System.out.println("[backend] stand-in listening on " + base);
		return base;
	}

	/** The last SMS code the stand-in made for this mobile (it also prints each one), or null. */
	public static String smsCode(String mobile) {
		synchronized (store) {
			return store.lastSms.get(mobile);
		}
	}

	/** What the investment app on the same account (小金理财, not this app) leaves in the account's
	 * task list: a product bought for this amount (cents) and cashed out again, both done. */
	public static void invested(String mobile, long cents) {
		synchronized (store) {
			Store.User u = store.users.get(mobile);
			store.doneTask(u, "TT_INVEST", "CashmeCoreNG", cents, store.no("I"));
			store.doneTask(u, "TT_WITHDRAW", "CashmeCoreNG", cents, store.no("I"));
		}
	}

	static String base() {
		return base;
	}

	public static void main(String[] args) throws Exception {
		System.out.println("cashme.http_url=" + start());
		Thread.currentThread().join();
	}

	private static void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		String query = x.getRequestURI().getRawQuery();
		byte[] body = readAll(x.getRequestBody());
		String type = "application/json; charset=UTF-8";
		int status = 200;
		byte[] out;
		try {
			Object reply;
			Matcher m = CMD_PATH.matcher(path);
			synchronized (store) {
				if (m.find()) {
					reply = command(m.group(1), m.group(2), jniValues(body));
				} else if (path.endsWith("/kxecert/cert.do")) {
					reply = store.cert(form(new String(body, "ISO-8859-1")));
				} else if (path.endsWith("/open/sync.php")) {
					reply = sync();
				} else if (path.endsWith("/billparse/q.do")) {
					reply = push(form(query));
				} else if (path.endsWith("/bcc.php")) {
					Map<String, String> f = form(query);
					f.putAll(form(new String(body, "ISO-8859-1")));
					reply = bcc(f.get("cno"));
				} else if (path.endsWith("/kxeopen/gen.php")) {
					type = "text/html; charset=UTF-8";
					reply = genPage();
				} else if (path.endsWith("/p.do")) {
					reply = billParse(new String(body, "ISO-8859-1").trim());
				} else if (path.startsWith("/contract/") && path.endsWith(".pdf")) {
					type = "application/pdf";
					reply = loans.contractPdf(path.substring(10, path.length() - 4));
				} else {
					reply = null;
				}
			}
			if (reply == null) {
				status = 404;
				type = "text/plain; charset=UTF-8";
				reply = "not found";
			}
			out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			type = "text/plain; charset=UTF-8";
			out = String.valueOf(e).getBytes("UTF-8");
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/** The command's own values: the body is every value URL-encoded and joined with "&" (jniClass). */
	private static List<String> jniValues(byte[] body) throws IOException {
		String[] parts = new String(body, "UTF-8").split("&", -1);
		List<String> own = new ArrayList<String>();
		// index 0 is the command, 1..15 the common HTTP_Parameters, then the command's own values
		for (int i = 16; i < parts.length; i++) {
			own.add(URLDecoder.decode(parts[i], "UTF-8"));
		}
		return own;
	}

	private static JSONObject command(String service, String cmd, List<String> p) throws Exception {
		if (cmd.startsWith("ls_")) {
			return loans.command(cmd, p);
		}
		return store.command(cmd, p);
	}

	/** key=value pairs split at the first '='; values are kept as sent ('+' stays, Base64 is not URL-encoded). */
	static Map<String, String> form(String s) {
		Map<String, String> f = new HashMap<String, String>();
		if (s == null) {
			return f;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				f.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return f;
	}

	// ---- start-up parameter sync, as CashmeParamSync reads it (amounts in yuan) ----
	private static JSONObject sync() throws Exception {
		return Store.ok("pa_amount_range", Store.PA_AMOUNT_RANGE, "pa_days_range", Store.PA_DAYS_RANGE,
				"recharge_amount_range", Store.RECHARGE_AMOUNT_RANGE, "withdraw_amount_range", Store.WITHDRAW_AMOUNT_RANGE,
				"invest_amount_range", Store.INVEST_AMOUNT_RANGE, "borrow_days_range", Store.BORROW_DAYS_RANGE,
				"borrow_amount_range", Store.BORROW_AMOUNT_RANGE, "borrow_support_dc_list", Store.SUPPORT_DC,
				"borrow_support_cc_list", Store.SUPPORT_CC, "borrow_reject_dc_list", "", "borrow_reject_cc_list", Store.REJECT_CC,
				"invest_support_dc_list", Store.SUPPORT_DC, "invest_support_cc_list", Store.SUPPORT_CC);
	}

	// ---- push message: a device (by its id cipher text) gets the welcome notice once ----
	private static JSONObject push(Map<String, String> q) throws Exception {
		String id = q.get("id");
		if (id == null || id.length() == 0 || !greeted.add(id)) {
			return Store.obj("t", "", "m", "");
		}
		String a = Store.BORROW_AMOUNT_RANGE, d = Store.BORROW_DAYS_RANGE;
		return Store.obj("t", "月光宝盒", "m", "欢迎使用月光宝盒！可借" + Store.range(a, "MIN") + "至" + Store.range(a, "MAX")
				+ "元，期限" + Store.range(d, "MIN") + "至" + Store.range(d, "MAX") + "天。");
	}

	// ---- card-number lookup by the issuer prefix (BIN) ----
	/** prefix, bank code, bank name, DC (debit) or CC (credit), card length */
	static final String[][] BINS = {
		{"622588", "CMB", "招商银行", "DC", "16"}, {"622575", "CMB", "招商银行", "CC", "16"},
		{"439225", "CMB", "招商银行", "CC", "16"}, {"622202", "ICBC", "工商银行", "DC", "19"},
		{"622208", "ICBC", "工商银行", "DC", "19"}, {"427020", "ICBC", "工商银行", "CC", "16"},
		{"621700", "CCB", "建设银行", "DC", "19"}, {"436742", "CCB", "建设银行", "DC", "19"},
		{"436728", "CCB", "建设银行", "CC", "16"}, {"622848", "ABC", "农业银行", "DC", "19"},
		{"621661", "BOC", "中国银行", "DC", "19"}, {"456351", "BOC", "中国银行", "DC", "19"},
		{"622262", "BOCOM", "交通银行", "DC", "19"}, {"621799", "PSBC", "中国邮政储蓄银行", "DC", "19"},
		{"623058", "PAB", "平安银行", "DC", "19"}, {"622622", "CMBC", "民生银行", "DC", "16"},
	};

	/** The BIN row of a card number whose length and check digit are right, or null. */
	static String[] bin(String no) {
		if (no == null || !no.matches("\\d{12,19}") || !luhn(no)) {
			return null;
		}
		for (String[] b : BINS) {
			if (no.startsWith(b[0]) && no.length() == Integer.parseInt(b[4])) {
				return b;
			}
		}
		return null;
	}

	static boolean luhn(String no) {
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = (no.charAt(no.length() - 1 - i) - '0') * (i % 2 + 1);
			sum += d > 9 ? d - 9 : d;
		}
		return sum % 10 == 0;
	}

	private static JSONObject bcc(String cno) throws Exception {
		String[] b = bin(cno == null ? null : cno.replace(" ", ""));
		return Store.obj("bank", b == null ? "" : b[1], "bank_name", b == null ? "" : b[2], "card_type", b == null ? "" : b[3],
				"status", b == null ? "fail" : "ok");
	}

	// ---- the page WebViewActivity shows ----
	private static String genPage() {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>月光宝盒</title></head><body>"
				+ "<h2>关注月光宝盒</h2><p>借款金额：" + Store.range(Store.BORROW_AMOUNT_RANGE, "MIN") + " - "
				+ Store.range(Store.BORROW_AMOUNT_RANGE, "MAX") + " 元</p><p>借款期限：" + Store.range(Store.BORROW_DAYS_RANGE, "MIN")
				+ " - " + Store.range(Store.BORROW_DAYS_RANGE, "MAX") + " 天</p><p>日利率：" + new java.math.BigDecimal(String.valueOf(Loans.INTEREST_RATE_INDAYS)).toPlainString()
				+ "，账户管理费日费率：" + Loans.ACC_MGT_RATE + "，风险准备金费率：" + Loans.POR_RATE + "</p><p>支持借记卡："
				+ Store.SUPPORT_DC.replace(";", "、") + "</p></body></html>";
	}

	// ---- p.do: takes the zipped text (GZIP then Base64, see ZipUtil) and reports what it read ----
	private static JSONObject billParse(String zipped) throws Exception {
		String text;
		try {
			byte[] raw = java.util.Base64.getMimeDecoder().decode(zipped);
			InputStream in = raw.length > 1 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b
					? new GZIPInputStream(new ByteArrayInputStream(raw)) : new InflaterInputStream(new ByteArrayInputStream(raw));
			text = new String(readAll(in), "UTF-8");
		} catch (Exception e) {
			return Store.err("E9001", "数据无法解压");
		}
		return Store.ok("length", text.length(), "lines", text.split("\n", -1).length);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}

	/** A one-page PDF with the given lines (ASCII) in Helvetica. */
	static byte[] pdf(List<String> lines) throws IOException {
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 60 780 Td 16 TL\n");
		for (String l : lines) {
			text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
		}
		text.append("ET\n");
		String[] objs = {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
			"<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("%PDF-1.4\n".getBytes("ISO-8859-1"));
		int[] offsets = new int[objs.length];
		for (int i = 0; i < objs.length; i++) {
			offsets[i] = out.size();
			out.write(((i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n").getBytes("ISO-8859-1"));
		}
		int xref = out.size();
		StringBuilder tail = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
		for (int off : offsets) {
			tail.append(String.format("%010d 00000 n \n", off));
		}
		tail.append("trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		out.write(tail.toString().getBytes("ISO-8859-1"));
		return out.toByteArray();
	}
}
