/*
 * Stand-in for the game's servers (server list, notice, shop list, version checks, downloads,
 * accounts, action records, SMS and direct orders), which can't be had. It is a plain loopback
 * HTTP server that answers from its data files (stubs/server/data) and from what it is sent;
 * accounts, actions, orders and balances live in memory. It holds no canned results.
 * Its requests are listed in the README. Stand-alone: java stubs/server/stubserver/GameServer.java PORT [DATA_DIR]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class GameServer {
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,18})-(\\d{0,18})");

	private final File dataDir;
	private final HttpServer http;
	private final ExecutorService executor;
	private final byte[] resZip;

	// state, reset from the data folder by reset(); guarded by this
	private String appVersion, appMinVersion, resVersion;
	private boolean tamper;
	private Properties members;
	private final Map<String, Integer> prizes = new HashMap<>();
	private final Map<String, String> accounts = new HashMap<>();
	private final List<String> actions = new ArrayList<>();
	private final Map<Integer, String[]> orders = new LinkedHashMap<>(); // id -> userid, amount, goodsid, paid
	private int nextOrderId;
	private final Map<String, Integer> balances = new HashMap<>();
	private final List<String> directs = new ArrayList<>();

	private GameServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		resZip = zip(new File(dataDir, "respack"));
		reset();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "game-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::handle);
		http.start();
	}

	public static GameServer start(int port, File dataDir) throws IOException {
		return new GameServer(port, dataDir);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		GameServer server = start(Integer.parseInt(args[0]), dir);
		System.out.println("[game-server] listening on " + server.baseUrl() + " data " + dir.getAbsolutePath());
	}

	private synchronized void reset() throws IOException {
		Properties versions = load("versions.properties");
		appVersion = versions.getProperty("app.version");
		appMinVersion = versions.getProperty("app.minVersion");
		resVersion = versions.getProperty("res.version");
		members = load("members.properties");
		prizes.clear();
		// the goods of the build without the payment SDK, and the SDK's pay points
		for (String list : new String[] { "info/gameshop.xml", "info/dangle/gameshop.xml" }) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				NodeList items = factory.newDocumentBuilder().parse(new File(dataDir, list)).getElementsByTagName("item");
				for (int i = 0; i < items.getLength(); i++) {
					Element item = (Element) items.item(i);
					prizes.put(item.getElementsByTagName("itemid").item(0).getTextContent().trim(),
							Integer.valueOf(item.getElementsByTagName("prize").item(0).getTextContent().trim()));
				}
			} catch (Exception e) {
				throw new IOException(list + ": " + e, e);
			}
		}
		accounts.clear();
		actions.clear();
		orders.clear();
		nextOrderId = 1001;
		balances.clear();
		directs.clear();
		tamper = false;
	}

	private Properties load(String name) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(dataDir, name))) {
			p.load(in);
		}
		return p;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String range = ex.getRequestHeaders().getFirst("Range");
			System.out.println("[game-server] " + ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
					+ (body.isEmpty() ? "" : " " + body) + (range == null ? "" : " Range: " + range));
			Map<String, String> p = params(query);
			p.putAll(params(body));
			route(ex, path, p, range);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String path, Map<String, String> p, String range) throws Exception {
		switch (path) {
		case "/ver_apk.php": {
			byte[] apk = Files.readAllBytes(new File(dataDir, "download/game.apk").toPath());
			String[] v = versions();
			text(ex, v[0] + " " + v[1] + " " + baseUrl() + "/download/game.apk " + apk.length + " " + md5(apk));
			return;
		}
		case "/ver_res.php":
			text(ex, versions()[2] + " " + baseUrl() + "/download/res.zip " + resZip.length + " " + md5(resZip));
			return;
		case "/download/game.apk":
			download(ex, Files.readAllBytes(new File(dataDir, "download/game.apk").toPath()), range);
			return;
		case "/download/res.zip":
			download(ex, resZip, range);
			return;
		case "/account/register.php":
			text(ex, register(p.get("name"), p.get("phone"), ex.getRequestHeaders().getFirst("pwd")));
			return;
		case "/account/login.php":
			text(ex, login(p.get("name"), ex.getRequestHeaders().getFirst("pwd")));
			return;
		case "/act/inlogin.php":
			synchronized (this) {
				actions.add(p.get("action") + " " + p.get("game") + " " + p.get("spid") + " " + p.get("version"));
			}
			text(ex, "1");
			return;
		case "/game/2/impinter/getorder.php":
			send(ex, 200, "text/plain; charset=gb2312", order(p).getBytes(GB2312));
			return;
		case "/pgworder/orderdirect.do":
			send(ex, 200, "text/plain; charset=gb2312", direct(p).getBytes(GB2312));
			return;
		default:
			if (path.startsWith("/admin/")) {
				text(ex, admin(path.substring(7), p));
			} else if (path.startsWith("/info/") || path.startsWith("/hall/")) {
				file(ex, path);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private synchronized String[] versions() {
		return new String[] { appVersion, appMinVersion, resVersion };
	}

	private synchronized String register(String name, String phone, String pwd) {
		if (blank(name) || blank(phone) || blank(pwd)) {
			return "5";
		}
		if (accounts.containsKey(name)) {
			return "4";
		}
		accounts.put(name, pwd);
		return "1";
	}

	private synchronized String login(String name, String pwd) {
		String known = name == null ? null : accounts.get(name);
		return known == null ? "3" : known.equals(pwd) ? "1" : "2";
	}

	private synchronized String order(Map<String, String> p) {
		if ("1".equals(p.get("action"))) {
			if (blank(p.get("userid")) || blank(p.get("amount")) || blank(p.get("goodsid"))) {
				return "0";
			}
			int id = nextOrderId++;
			orders.put(id, new String[] { p.get("userid"), p.get("amount"), p.get("goodsid"), "unpaid" });
			return String.valueOf(id);
		}
		if ("2".equals(p.get("action"))) {
			String[] order = orders.get(toInt(p.get("orderid")));
			return order == null ? "2" : order[3].equals("paid") ? "0" : "1";
		}
		return "0";
	}

	private synchronized String direct(Map<String, String> p) throws Exception {
		String user = p.get("userid");
		String action = p.get("action");
		if (action == null) {
			String goods = p.get("goodsid"), card = p.get("cardinfo");
			String expected = md5((user + goods + card + SIGN_SALT).getBytes(StandardCharsets.UTF_8));
			String answer = !expected.equals(p.get("sign")) ? "3|签名校验失败"
					: blank(card) ? "2|充值卡信息无效" : "4|充值卡已提交,等待运营商确认";
			directs.add("card " + user + " " + goods + " " + answer.substring(0, 1));
			return answer;
		}
		Integer price = null;
		if (action.equals("member")) {
			Integer month = toInt(members.getProperty("level." + p.get("level")));
			Integer months = toInt(p.get("months"));
			price = month == null || months == null || months < 1 ? null : month * months;
		} else if (action.equals("goods")) {
			price = prizes.get(p.get("goodsid"));
		} else if (action.equals("operator")) {
			price = toInt(members.getProperty("operator.price"));
		}
		int balance = balances.getOrDefault(user, 0);
		boolean paid = !blank(user) && price != null && balance >= price;
		if (paid) {
			balances.put(user, balance - price);
		}
		directs.add(action + " " + user + " " + (price == null ? 0 : price) + " " + (paid ? "paid" : "unpaid"));
		return paid ? "1" : "0";
	}

	private synchronized String admin(String what, Map<String, String> p) throws IOException {
		StringBuilder out = new StringBuilder();
		switch (what) {
		case "actions":
			actions.forEach(a -> out.append(a).append('\n'));
			return out.toString();
		case "pay": {
			String[] order = orders.get(toInt(p.get("orderid")));
			if (order == null) {
				return "0";
			}
			order[3] = "paid";
			return "1";
		}
		case "orders":
			orders.forEach((id, o) -> out.append(id).append(' ').append(String.join(" ", o)).append('\n'));
			return out.toString();
		case "credit": {
			Integer amount = toInt(p.get("amount"));
			String user = p.get("userid");
			if (blank(user) || amount == null) {
				return "0";
			}
			balances.merge(user, amount, Integer::sum);
			return String.valueOf(balances.get(user));
		}
		case "directs":
			directs.forEach(d -> out.append(d).append('\n'));
			return out.toString();
		case "versions":
			appVersion = p.getOrDefault("app", appVersion);
			appMinVersion = p.getOrDefault("appMin", appMinVersion);
			resVersion = p.getOrDefault("res", resVersion);
			return appVersion + " " + appMinVersion + " " + resVersion;
		case "tamper":
			tamper = "1".equals(p.get("on"));
			return tamper ? "1" : "0";
		case "reset":
			reset();
			return "1";
		default:
			return "unknown admin command";
		}
	}

	private void download(HttpExchange ex, byte[] data, String range) throws IOException {
		synchronized (this) {
			if (tamper && data.length > 0) {
				data = data.clone();
				data[data.length - 1] ^= 0x5A;
			}
		}
		Matcher m = RANGE.matcher(range == null ? "" : range.trim());
		if (!m.matches() || (!m.group(2).isEmpty() && Long.parseLong(m.group(2)) < Long.parseLong(m.group(1)))) {
			send(ex, 200, "application/octet-stream", data); // no range, or one it can't read
			return;
		}
		long from = Long.parseLong(m.group(1));
		if (from >= data.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		long to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		send(ex, 206, "application/octet-stream", Arrays.copyOfRange(data, (int) from, (int) to + 1));
	}

	private void file(HttpExchange ex, String path) throws IOException {
		File f = new File(dataDir, path.substring(1));
		File root = new File(dataDir, path.substring(1, path.indexOf('/', 1))); // info/ or hall/
		if (!f.isFile() || !f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".xml") ? "text/xml" : path.endsWith(".html") ? "text/html" : "text/plain";
		send(ex, 200, type + "; charset=utf-8", Files.readAllBytes(f.toPath()));
	}

	private static void text(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> params(String s) {
		Map<String, String> map = new HashMap<>();
		if (s != null) {
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (!pair.isEmpty()) {
					map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s; // the app sends some values unencoded
		}
	}

	private static byte[] zip(File root) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			addToZip(zip, root, "");
		}
		return bytes.toByteArray();
	}

	private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			String name = prefix + f.getName() + (f.isDirectory() ? "/" : "");
			ZipEntry entry = new ZipEntry(name);
			entry.setTime(f.lastModified()); // same bytes, so same MD5, on every start
			zip.putNextEntry(entry);
			if (f.isFile()) {
				zip.write(Files.readAllBytes(f.toPath()));
			}
			zip.closeEntry();
			if (f.isDirectory()) {
				addToZip(zip, f, name);
			}
		}
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Integer toInt(String s) {
		try {
			return Integer.valueOf(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
