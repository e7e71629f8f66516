/*
 * 替身 (stand-in): 公司定位服务器的替身, 不是那台服务器。真服务器在这里拿不到, 这个小服务器
 * 按 app 发出的请求和它读的键名, 用旁边的 server-data.txt 算出每个回答; 短信网关也是替身:
 * 要发的验证码和密码打印在控制台上 (测试用 lastSms 读)。
 *
 * 启动 (在项目根目录): java stubs/server/LocationServer.java [端口, 默认 8088] [数据文件]
 * 测试里: LocationServer.start(0, new File("stubs/server/server-data.txt")), getPort(), stop()。
 * 只用 JDK (com.sun.net.httpserver), 只听 127.0.0.1。
 */

package com.torrelia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * All state lives in memory. It is filled once by load() from the data file and then changed by
 * requests such as login, sign-in, register and forgetPassword. handle() is synchronized, so one
 * request at a time reads or changes the maps. A restart therefore drops every sign-in, new user,
 * code and delivered alert.
 */
public class LocationServer {
	/**
	 * TIME_OUT writes zero-padded times into replies. TIME_IN parses request times and accepts
	 * unpadded fields such as 9:5:0 as well as 09:05:00.
	 */
	private static final DateTimeFormatter TIME_OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter TIME_IN = DateTimeFormatter.ofPattern("yyyy-M-d H:m:s");
	/** 最新位置在这么多分钟内算在线 */
	private static final int ONLINE_MINUTES = 30;
	/** 验证码有效分钟数 (app 的倒计时是 300 秒) */
	private static final int CODE_MINUTES = 5;

	/**
	 * Companies are keyed by sicode. register() looks a company up here, and login() reads its
	 * comtag.
	 */
	static class Company {
		String sicode, name, comtag;
	}

	/**
	 * Coordinates stay strings and are echoed back exactly as they were read or received.
	 */
	static class Place {
		String lat, lng, acc;
		LocalDateTime time;
	}

	static class Sign extends Place {
		String state;
	}

	/**
	 * A point whose remain is set is a stay point: track() reports remain "1" plus remaincontent.
	 * Otherwise it reports "0".
	 */
	static class Point extends Place {
		String remain;	// 停留说明, null 为普通点
	}

	/**
	 * Users are keyed by phone. members holds the phones this user monitors; phones with no user,
	 * or with a disabled user, are skipped when listing members.
	 */
	static class User {
		String phone, md5, sicode, name, sex, roletype, state, dept, position, qq, email;
		Place fix;
		Sign sign;
		List<String> members = new ArrayList<String>();
		List<Point> track = new ArrayList<Point>();
	}

	/**
	 * alertTimely() uses givenTo so that each alert reaches each user only once per server run.
	 * With deliveredBefore set, the alert never appears in timely replies, only in the history.
	 */
	static class Alert {
		String phone, fence, content, status, address, setlat, setlng, radius;
		Place place;
		Set<String> givenTo = new HashSet<String>();
		boolean deliveredBefore;
	}

	/**
	 * One code per phone. A new request replaces the old code and restarts its five minutes.
	 */
	static class Code {
		String code;
		LocalDateTime time;
	}

	/** 一个回答: status, describe, info (String / Map / List) */
	static class Reply {
		final String status, describe;
		final Object info;

		/**
		 * A null info becomes "", so JSON gets "info":"" and XML gets no info element, because ""
		 * is neither a List nor a Map.
		 */
		Reply(String status, String describe, Object info) {
			this.status = status;
			this.describe = describe;
			this.info = info == null ? "" : info;
		}
	}

	/**
	 * The LinkedHashMaps keep the data file's order, so contacts and member lists come out in that
	 * order.
	 */
	private final Map<String, Company> companies = new LinkedHashMap<String, Company>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final List<Alert> alerts = new ArrayList<Alert>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	/**
	 * Only the latest text per phone is kept, and that is what lastSms returns.
	 */
	private final Map<String, String> smsSent = new HashMap<String, String>();
	private final Random random = new Random();
	private String version, versionFile, versionContent;
	private int versionSize;
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		// With no arguments the server uses port 8088 and the data file next to this source,
		// relative to the working directory.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/server-data.txt");
		LocationServer server = start(port, data);
		System.out.println("LocationServer (stand-in) on http://127.0.0.1:" + server.getPort() + " , data " + data);
	}

	/** 在 127.0.0.1 上启动; port 0 = 任一空闲端口 */
	public static LocationServer start(int port, File data) throws IOException {
		LocationServer server = new LocationServer();
		server.load(data);
		// It binds to the loopback address only. A backlog of 0 lets the system pick its default.
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// A single context at "/" sends every path to handle(), which dispatches by itself.
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public int getPort() {
		// This gives the port actually bound, which is what a test needs after start(0, ...).
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 短信网关替身最后发给这个号码的短信, 没有则为 null */
	public synchronized String lastSms(String phone) {
		return smsSent.get(phone);
	}

	// ---------------------------------------------------------------- 数据

	private void load(File data) throws IOException {
		// One reference time, cut to whole seconds, is shared by every relative time in the file,
		// so entries stay consistent with one another.
		LocalDateTime now = LocalDateTime.now().withNano(0);
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// The first space separates the kind from its '|'-separated fields. A non-comment line
			// with no space makes substring throw.
			int sp = line.indexOf(' ');
			String kind = line.substring(0, sp);
			// The limit -1 keeps trailing empty fields, so "a|b|" gives three fields and a blank
			// last column stays addressable.
			String[] f = line.substring(sp + 1).split("\\|", -1);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].trim();
			}
			if ("version".equals(kind)) {
				version = f[0];
				versionFile = f[1];
				versionSize = Integer.parseInt(f[2]);
				versionContent = f[3];
			} else if ("company".equals(kind)) {
				Company c = new Company();
				c.sicode = f[0];
				c.name = f[1];
				c.comtag = f[2];
				companies.put(c.sicode, c);
			} else if ("user".equals(kind)) {
				User u = new User();
				u.phone = f[0];
				u.md5 = f[1];
				u.sicode = f[2];
				u.name = f[3];
				u.sex = f[4];
				u.roletype = f[5];
				u.state = f[6];
				u.dept = f[7];
				u.position = f[8];
				u.qq = f[9];
				u.email = f[10];
				users.put(u.phone, u);
			} else if ("monitor".equals(kind)) {
				// The monitoring user must be declared by an earlier user line; otherwise
				// users.get gives null and loading fails. The monitored phones are separated by
				// whitespace.
				users.get(f[0]).members.addAll(Arrays.asList(f[1].split("\\s+")));
			} else if ("position".equals(kind)) {
				users.get(f[0]).fix = place(new Place(), f[1], f[2], f[3], when(f[4], now));
			} else if ("sign".equals(kind)) {
				Sign s = new Sign();
				s.state = f[1];
				users.get(f[0]).sign = place(s, f[2], f[3], f[4], when(f[5], now));
			} else if ("track".equals(kind)) {
				// Track fields come as phone, time, lat, lng, accuracy, then an optional stay
				// note. The time comes before the coordinates here, unlike position and sign
				// lines.
				Point p = place(new Point(), f[2], f[3], f[4], when(f[1], now));
				p.remain = f.length > 5 && !f[5].isEmpty() ? f[5] : null;
				users.get(f[0]).track.add(p);
			} else if ("alert".equals(kind)) {
				Alert a = new Alert();
				a.phone = f[0];
				a.fence = f[1];
				a.content = f[2];
				a.status = f[3];
				// Alert fields: phone, fence, content, status, time, lat, lng, address, fence lat,
				// fence lng, radius and a delivered flag. The alert place has no accuracy.
				a.place = place(new Place(), f[5], f[6], null, when(f[4], now));
				a.address = f[7];
				a.setlat = f[8];
				a.setlng = f[9];
				a.radius = f[10];
				a.deliveredBefore = "1".equals(f[11]);
				alerts.add(a);
			} else {
				throw new IOException("unknown line in " + data + ": " + line);
			}
		}
	}

	/** "0 09:30:00" = 今天 9:30; "-1 -25m" = 昨天, 当前时刻前 25 分钟 (不早于那天 0 点) */
	private static LocalDateTime when(String spec, LocalDateTime now) {
		// The day offset comes first and is added to today. For "0 09:30:00" the time is parsed as
		// a LocalTime. For "-1 -25m" with now at 00:10, yesterday at 00:10 minus 25 minutes falls
		// on the day before, so the result is clamped to yesterday at 00:00. Only negative minute
		// offsets take that branch; "+5m" reaches LocalTime.parse and throws.
		String[] s = spec.split("\\s+");
		LocalDate day = now.toLocalDate().plusDays(Integer.parseInt(s[0]));
		if (s[1].startsWith("-") && s[1].endsWith("m")) {
			LocalDateTime t = day.atTime(now.toLocalTime()).plusMinutes(Integer.parseInt(s[1].substring(0, s[1].length() - 1)));
			return t.isBefore(day.atStartOfDay()) ? day.atStartOfDay() : t;
		}
		return day.atTime(LocalTime.parse(s[1]));
	}

	/**
	 * Returning the same subtype lets callers fill a Sign or a Point and keep its type.
	 */
	private static <P extends Place> P place(P p, String lat, String lng, String acc, LocalDateTime time) {
		p.lat = lat;
		p.lng = lng;
		p.acc = acc;
		p.time = time;
		return p;
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			// The body is read and thrown away. Parameters come only from the URL query, so form
			// fields sent in a POST body are not seen.
			ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			String last = path.substring(path.lastIndexOf('/') + 1);
			// The download is matched before the .action check and under any path prefix, so it
			// works wherever the upgrade reply pointed.
			if (path.endsWith("/download/" + versionFile)) {
				send(ex, 200, "application/vnd.android.package-archive", apkBytes());
				return;
			}
			if (!last.endsWith(".action")) {
				send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String name = last.substring(0, last.length() - ".action".length());
			Map<String, String> p = query(ex.getRequestURI().getRawQuery());
			// The prefix is the path without "/name.action": "/loc/proUpgradeApp.action" gives
			// "/loc", and the download URL is built under it.
			Reply r = answer(name, p, ex, path.substring(0, path.length() - last.length() - 1));
			System.out.println(ex.getRequestMethod() + " " + name + " " + p + " -> " + r.status + " " + r.describe);
			// Only output=xml, in any case, switches to XML. Everything else gets JSON.
			boolean xml = "xml".equalsIgnoreCase(p.get("output"));
			String body = xml ? xml(r) : json(r);
			// The identity check against UNKNOWN makes an unknown action a 404, but still with a
			// normal reply body.
			send(ex, r == UNKNOWN ? 404 : 200, xml ? "text/xml; charset=UTF-8" : "application/json; charset=UTF-8",
					body.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The exact length is known up front, so the response goes out with a fixed
		// Content-Length.
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs with no '=' or with an empty key are dropped. A repeated key keeps its
				// last value, and '+' decodes to a space.
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}

	/** 升级包: 按数据里的版本和字节数生成 */
	private byte[] apkBytes() {
		// The header text comes first, then filler letters chosen by absolute index: byte i gets
		// 'a' + i % 26. If the configured size is smaller than the header, the header alone is
		// sent.
		byte[] head = ("LocationEnterprise " + version + " (stand-in package)\n").getBytes(StandardCharsets.UTF_8);
		byte[] b = new byte[Math.max(versionSize, head.length)];
		for (int i = 0; i < b.length; i++) {
			b[i] = i < head.length ? head[i] : (byte) ('a' + i % 26);
		}
		return b;
	}

	private static final Reply UNKNOWN = new Reply("0", "未知接口", null);

	/**
	 * ex and prefix matter only for proUpgradeApp, which builds the download URL from them.
	 */
	private Reply answer(String name, Map<String, String> p, HttpExchange ex, String prefix) {
		switch (name) {
		case "loginUserApp":
			return login(p);
		case "monitorUserApp":
			return monitorUsers(p);
		case "contactsApp":
			return contacts(p);
		case "userSignIn":
			return signIn(p);
		case "selectFTermCellLogTApp":
			return track(p);
		case "alertHistoryUserApp":
			return alertHistory(p);
		case "alertTimelyUserApp":
			return alertTimely(p);
		case "proUpgradeApp":
			String host = ex.getRequestHeaders().getFirst("Host");
			// Using the request's Host header means the URL reaches this server by the same
			// address the app used. Without that header it falls back to loopback and the bound
			// port.
			return upgrade(p, "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + prefix + "/download/" + versionFile);
		case "getVerificationCodeApp":
			return verificationCode(p);
		case "registUserApp":
			return register(p);
		case "forgetPasswordApp":
			return forgetPassword(p);
		default:
			return UNKNOWN;
		}
	}

	// ---------------------------------------------------------------- 接口

	private Reply login(Map<String, String> p) {
		User u = users.get(p.get("userid"));
		// The password is checked before refused(), so a wrong password on a disabled account
		// gives "密码错误" rather than -1. The comparison ignores case against the stored hex MD5; a
		// missing pwd compares as "null" and fails.
		if (u != null && !u.md5.equalsIgnoreCase(String.valueOf(p.get("pwd")))) {
			return new Reply("0", "密码错误", null);
		}
		Reply refused = refused(u);
		if (refused != null) {
			return refused;
		}
		String sicode = p.get("sicode");
		// sicode is optional, but when given it must be the user's own company.
		if (sicode != null && !sicode.equals(u.sicode)) {
			return new Reply("0", "该账号不属于企业 " + sicode, null);
		}
		// A login may carry a location. Only a valid one replaces the stored fix.
		Place fix = reported(p.get("lat"), p.get("lng"), p.get("accuracy"));
		if (fix != null) {
			u.fix = fix;
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("username", u.name);
		info.put("sex", u.sex);
		info.put("roletype", u.roletype);
		info.put("mobile", u.phone);
		info.put("comtag", companies.get(u.sicode).comtag);
		List<Object> members = members(u);
		// The monitor key appears only when at least one member is listed.
		if (!members.isEmpty()) {
			info.put("monitor", members);
		}
		return new Reply("1", "登录成功", info);
	}

	private Reply monitorUsers(Map<String, String> p) {
		User u = users.get(p.get("userid"));
		Reply refused = refused(u);
		if (refused != null) {
			return refused;
		}
		List<Object> members = members(u);
		return new Reply("1", "共 " + members.size() + " 位监护成员", members);
	}

	private Reply contacts(Map<String, String> p) {
		User u = users.get(p.get("userid"));
		Reply refused = refused(u);
		if (refused != null) {
			return refused;
		}
		List<Object> list = new ArrayList<Object>();
		for (User c : users.values()) {
			// The list includes the caller, and every other non-disabled user of the same company.
			if (c.sicode.equals(u.sicode) && !"-1".equals(c.state)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("username", c.name);
				m.put("sex", c.sex);
				m.put("mobile", c.phone);
				m.put("dept", c.dept);
				m.put("position", c.position);
				m.put("qq", c.qq);
				m.put("email", c.email);
				putFix(m, c.fix);
				list.add(m);
			}
		}
		return new Reply("1", "共 " + list.size() + " 位联系人", list);
	}

	private Reply signIn(Map<String, String> p) {
		User u = users.get(p.get("userid"));
		Reply refused = refused(u);
		if (refused != null) {
			return refused;
		}
		String state = p.get("signin");
		// Only "1" (sign in) and "2" (sign out) are accepted. The state is stored as given and
		// listed as sinstatu.
		if (!"1".equals(state) && !"2".equals(state)) {
			return new Reply("0", "签到类型不正确", null);
		}
		Place at = reported(p.get("lat"), p.get("lng"), p.get("accuracy"));
		if (at == null) {
			return new Reply("0", "没有有效的位置，无法" + ("1".equals(state) ? "签到" : "签退"), null);
		}
		// The sign time is the server's time when the request arrives, taken from reported(), not
		// a time sent by the app.
		Sign s = place(new Sign(), at.lat, at.lng, at.acc, at.time);
		s.state = state;
		u.sign = s;
		return new Reply("1", ("1".equals(state) ? "签到成功 " : "签退成功 ") + TIME_OUT.format(s.time), null);
	}

	private Reply track(Map<String, String> p) {
		User u = users.get(p.get("userid"));
		Reply refused = refused(u);
		if (refused != null) {
			return refused;
		}
		User b = users.get(p.get("buserid"));
		if (b == null) {
			return new Reply("0", "查询的用户不存在", null);
		}
		// A user may read their own track or that of a member they monitor.
		if (b != u && !u.members.contains(b.phone)) {
			return new Reply("0", "无权查看 " + b.name + " 的轨迹", null);
		}
		LocalDateTime[] range = range(p);
		if (range == null) {
			return new Reply("0", "时间格式不正确", null);
		}
		List<Point> points = new ArrayList<Point>();
		for (Point pt : b.track) {
			if (within(pt.time, range)) {
				points.add(pt);
			}
		}
		// Points are sorted oldest first, so the order of the data file doesn't matter.
		points.sort(Comparator.comparing(pt -> pt.time));
		List<Object> list = new ArrayList<Object>();
		for (Point pt : points) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("lat", pt.lat);
			m.put("lng", pt.lng);
			m.put("accuracy", pt.acc);
			m.put("time", TIME_OUT.format(pt.time));
			m.put("remain", pt.remain == null ? "0" : "1");
			if (pt.remain != null) {
				m.put("remaincontent", pt.remain);
			}
			list.add(m);
		}
		return new Reply("1", b.name + " 共 " + list.size() + " 个轨迹点", list);
	}

	private Reply alertHistory(Map<String, String> p) {
		User u = users.get(p.get("userid"));
		Reply refused = refused(u);
		if (refused != null) {
			return refused;
		}
		LocalDateTime[] range = range(p);
		if (range == null) {
			return new Reply("0", "时间格式不正确", null);
		}
		List<Alert> found = new ArrayList<Alert>();
		for (Alert a : alerts) {
			// Only alerts of monitored members count, never the user's own. The range is inclusive
			// and capped at now.
			if (u.members.contains(a.phone) && within(a.place.time, range)) {
				found.add(a);
			}
		}
		// History comes newest first.
		found.sort(Comparator.comparing((Alert a) -> a.place.time).reversed());
		List<Object> list = new ArrayList<Object>();
		for (Alert a : found) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("username", users.get(a.phone).name);
			m.put("fencenname", a.fence);
			m.put("mobile", a.phone);
			m.put("alertcentent", a.content);
			m.put("alertstatus", a.status);
			m.put("time", TIME_OUT.format(a.place.time));
			m.put("lat", a.place.lat);
			m.put("lng", a.place.lng);
			m.put("address", a.address);
			list.add(m);
		}
		// 没有告警时 info 为空串, app 据此提示 describe
		return list.isEmpty() ? new Reply("1", "该时段没有告警信息", null) : new Reply("1", "共 " + list.size() + " 条告警", list);
	}

	private Reply alertTimely(Map<String, String> p) {
		User u = users.get(p.get("userid"));
		Reply refused = refused(u);
		if (refused != null) {
			return refused;
		}
		LocalDateTime now = LocalDateTime.now();
		List<Alert> fresh = new ArrayList<Alert>();
		for (Alert a : alerts) {
			// The order of the && terms matters. givenTo.add runs last, so an alert is marked as
			// given only once the others pass; a future-dated alert is not marked and is delivered
			// once its time has passed. add returns false the second time, so later polls skip the
			// alert.
			if (u.members.contains(a.phone) && !a.deliveredBefore && !a.place.time.isAfter(now) && a.givenTo.add(u.phone)) {
				fresh.add(a);
			}
		}
		// 新的在前: app 的通知只显示第一条
		fresh.sort(Comparator.comparing((Alert a) -> a.place.time).reversed());
		List<Object> list = new ArrayList<Object>();
		for (Alert a : fresh) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("userid", a.phone);
			m.put("time", TIME_OUT.format(a.place.time));
			m.put("nikename", users.get(a.phone).name);
			m.put("fencenikename", a.fence);
			m.put("gps", lngLat(a.place.lng, a.place.lat));
			m.put("address", a.address);
			m.put("alertcentent", a.content);
			m.put("alertstatus", a.status);
			m.put("setgps", lngLat(a.setlng, a.setlat));
			m.put("setradius", a.radius);
			list.add(m);
		}
		return new Reply("1", list.isEmpty() ? "没有新的告警" : list.size() + " 条新告警", list);
	}

	private Reply upgrade(Map<String, String> p, String url) {
		// For example, server 1.3.0 and app 1.2.9 compare 1=1 and then 3>2, so the upgrade is
		// offered. A missing version becomes "null", which counts as 0, so any server version
		// above 0 is offered.
		if (compareVersions(version, String.valueOf(p.get("version"))) <= 0) {
			return new Reply("0", "当前已是最新版本", null);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("content", versionContent);
		info.put("url", url);
		info.put("version", version);
		return new Reply("1", "发现新版本 " + version, info);
	}

	private Reply verificationCode(Map<String, String> p) {
		String phone = p.get("telephone");
		// The phone must be exactly 11 digits starting with 1.
		if (phone == null || !phone.matches("1\\d{10}")) {
			return new Reply("0", "手机号码格式不正确", null);
		}
		if (users.containsKey(phone)) {
			return new Reply("0", "该手机号已注册", null);
		}
		Code c = new Code();
		c.code = digits();
		c.time = LocalDateTime.now();
		codes.put(phone, c);
		sms(phone, "【企业定位】您的注册验证码是 " + c.code + "，" + CODE_MINUTES + " 分钟内有效。");
		return new Reply("1", "验证码已发送到 " + phone, null);
	}

	private Reply register(Map<String, String> p) {
		String phone = p.get("telephone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return new Reply("0", "手机号码格式不正确", null);
		}
		if (users.containsKey(phone)) {
			return new Reply("0", "该手机号已注册", null);
		}
		Code c = codes.get(phone);
		// The code is matched before the expiry check, so a wrong code gets "验证码错误" even after the
		// five minutes have passed.
		if (c == null || !c.code.equals(p.get("smschecknum"))) {
			return new Reply("0", "验证码错误", null);
		}
		// The code stays valid up to exactly five minutes after it was issued.
		if (c.time.plusMinutes(CODE_MINUTES).isBefore(LocalDateTime.now())) {
			return new Reply("0", "验证码已过期，请重新获取", null);
		}
		Company company = companies.get(p.get("sicode"));
		if (company == null) {
			return new Reply("0", "企业编码 " + p.get("sicode") + " 不存在", null);
		}
		// The code is removed only on success. A request that fails later, for example with an
		// unknown sicode, leaves the code usable for another attempt.
		codes.remove(phone);
		String password = digits();
		User u = new User();
		u.phone = phone;
		u.md5 = md5(password);
		u.sicode = company.sicode;
		// The display name uses the last four digits, characters 7 to 10 of the 11-digit phone.
		u.name = "用户" + phone.substring(7);
		u.sex = "1";
		u.roletype = "2";
		u.state = "1";
		u.dept = u.position = u.qq = u.email = "";
		users.put(phone, u);
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("telephone", phone);
		info.put("mail", "");
		info.put("userid", phone);
		// Only the MD5 goes into info. The plain password appears only in the describe text.
		info.put("password", u.md5);
		return new Reply("1", "注册成功，已加入" + company.name + "。您的登录密码是 " + password + "，请牢记。", info);
	}

	private Reply forgetPassword(Map<String, String> p) {
		String userid = String.valueOf(p.get("userid"));
		// app 送的是手机号后加 "00"
		String phone = userid.length() == 13 && userid.endsWith("00") ? userid.substring(0, 11) : userid;
		User u = users.get(phone);
		Reply refused = refused(u);
		if (refused != null) {
			return refused;
		}
		String password = digits();
		u.md5 = md5(password);
		sms(phone, "【企业定位】您的新密码是 " + password + "，请登录后妥善保管。");
		// The phone is masked as its first three digits, "****", then its last four.
		return new Reply("1", "新密码已通过短信发送到 " + phone.substring(0, 3) + "****" + phone.substring(7), null);
	}

	// ---------------------------------------------------------------- 帮手

	/** 不存在的用户是失败, 停用的账号是 -1; 可用则为 null */
	private static Reply refused(User u) {
		// A missing user gives status "0", a disabled one "-1". The app can tell them apart by
		// status alone.
		if (u == null) {
			return new Reply("0", "用户不存在", null);
		}
		if ("-1".equals(u.state)) {
			return new Reply("-1", "该账号已被停用，请联系管理员", null);
		}
		return null;
	}

	/** 这个用户监护的 (未停用的) 成员, 带最新位置和签到状态 */
	private List<Object> members(User u) {
		List<Object> list = new ArrayList<Object>();
		LocalDateTime now = LocalDateTime.now();
		for (String phone : u.members) {
			User m = users.get(phone);
			if (m == null || "-1".equals(m.state)) {
				continue;
			}
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("username", m.name);
			o.put("sex", m.sex);
			o.put("mobile", m.phone);
			// A member is online only if the last fix is strictly newer than 30 minutes ago. A
			// member with no fix is offline.
			o.put("online", m.fix != null && m.fix.time.isAfter(now.minusMinutes(ONLINE_MINUTES)) ? "1" : "0");
			putFix(o, m.fix);
			if (m.sign != null) {
				o.put("sinstatu", m.sign.state);
				o.put("sinlat", m.sign.lat);
				o.put("sinlng", m.sign.lng);
				o.put("sinaccuracy", m.sign.acc);
				o.put("sintime", TIME_OUT.format(m.sign.time));
			}
			list.add(o);
		}
		return list;
	}

	/**
	 * Without a fix the four keys are left out, not sent empty.
	 */
	private static void putFix(Map<String, Object> m, Place fix) {
		if (fix != null) {
			m.put("lng", fix.lng);
			m.put("lat", fix.lat);
			m.put("accuracy", fix.acc);
			m.put("uptime", TIME_OUT.format(fix.time));
		}
	}

	private static Map<String, Object> lngLat(String lng, String lat) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("lng", lng);
		m.put("lat", lat);
		return m;
	}

	/** 请求带来的位置 (现在); 经纬度不是有限数或都为 0 则为 null */
	private static Place reported(String lat, String lng, String acc) {
		try {
			// A missing lat or lng throws inside the try and gives null, as unparsable text does.
			// 0,0 counts as no fix.
			double la = Double.parseDouble(lat), ln = Double.parseDouble(lng);
			if (Double.isNaN(la) || Double.isInfinite(la) || Double.isNaN(ln) || Double.isInfinite(ln) || (la == 0 && ln == 0)) {
				return null;
			}
		} catch (RuntimeException e) {
			return null;
		}
		// A missing accuracy becomes "0". The time is the server's now, cut to seconds like the
		// loaded data.
		return place(new Place(), lat, lng, acc == null ? "0" : acc, LocalDateTime.now().withNano(0));
	}

	/** starttime..endtime, 截到现在 (还没发生的不算); 没给时间则为全部; 格式错则为 null */
	private static LocalDateTime[] range(Map<String, String> p) {
		// With no parameters the range runs from LocalDateTime.MIN to now. An endtime later than
		// now is capped at now, so future-dated points stay hidden.
		LocalDateTime start = LocalDateTime.MIN, end = LocalDateTime.now();
		try {
			if (p.get("starttime") != null) {
				start = LocalDateTime.parse(p.get("starttime").trim(), TIME_IN);
			}
			if (p.get("endtime") != null) {
				LocalDateTime e = LocalDateTime.parse(p.get("endtime").trim(), TIME_IN);
				end = e.isBefore(end) ? e : end;
			}
		} catch (RuntimeException e) {
			return null;
		}
		return new LocalDateTime[] { start, end };
	}

	private static boolean within(LocalDateTime t, LocalDateTime[] range) {
		// Both ends are inclusive.
		return !t.isBefore(range[0]) && !t.isAfter(range[1]);
	}

	/** 按点分的数字段比较版本号 */
	private static int compareVersions(String a, String b) {
		// Parts are compared numerically, so "1.10" is newer than "1.9". The shorter version is
		// padded with zeros, so "1.3" equals "1.3.0".
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			// A part that is not a number counts as 0.
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String digits() {
		// The result is zero-padded to six digits, so 4217 becomes "004217".
		return String.format("%06d", random.nextInt(1000000));
	}

	private void sms(String phone, String text) {
		smsSent.put(phone, text);
		System.out.println("[短信替身 -> " + phone + "] " + text);
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				// The MD5 is written as 32 lowercase hex characters. login() compares it ignoring
				// case.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- 输出

	private static String json(Reply r) {
		// Every scalar, status included, is written as a JSON string, so status comes out as "1",
		// not 1.
		StringBuilder sb = new StringBuilder("{\"status\":");
		json(sb, r.status);
		sb.append(",\"describe\":");
		json(sb, r.describe);
		sb.append(",\"info\":");
		json(sb, r.info);
		return sb.append('}').toString();
	}

	@SuppressWarnings("unchecked")
	private static void json(StringBuilder sb, Object v) {
		// Anything that is not a Map or a List goes through String.valueOf, so a null value inside
		// a map, such as a missing sign accuracy, is written as the string "null".
		if (v instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				sb.append(sep);
				json(sb, e.getKey());
				sb.append(':');
				json(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object o : (List<Object>) v) {
				sb.append(sep);
				json(sb, o);
				sep = ",";
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : String.valueOf(v).toCharArray()) {
				switch (c) {
				case '"':
					sb.append("\\\"");
					break;
				case '\\':
					sb.append("\\\\");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\t':
					sb.append("\\t");
					break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
			}
			sb.append('"');
		}
	}

	/** XML: 表 info 写成 &lt;result&gt;&lt;object&gt;..., 对象写成 &lt;info&gt;... */
	private static String xml(Reply r) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<package>");
		xml(sb, "status", r.status);
		xml(sb, "describe", r.describe);
		// An empty info ("") writes nothing. A list goes under result with each item in an object
		// element, and a map goes under info.
		if (r.info instanceof List) {
			xml(sb, "result", r.info);
		} else if (r.info instanceof Map) {
			xml(sb, "info", r.info);
		}
		return sb.append("</package>\n").toString();
	}

	@SuppressWarnings("unchecked")
	private static void xml(StringBuilder sb, String tag, Object v) {
		sb.append('<').append(tag).append('>');
		// Map keys become element names directly, so each key must be a valid XML name. List items
		// are each wrapped in an object element.
		if (v instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				xml(sb, e.getKey(), e.getValue());
			}
		} else if (v instanceof List) {
			for (Object o : (List<Object>) v) {
				xml(sb, "object", o);
			}
		} else {
			for (char c : String.valueOf(v).toCharArray()) {
				switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&apos;");
					break;
				default:
					sb.append(c);
				}
			}
		}
		sb.append("</").append(tag).append('>');
	}
}
