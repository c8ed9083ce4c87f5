/*
 * AppServer: a working replacement of the app's server, written for tests and local runs.
 *
 * It answers the one endpoint that ApiBase.getUrl() names: POST /app.php with the form field
 * p = {"nm": action, "data": {...}} (urlencoded, or multipart/form-data with file parts), and
 * replies {"res":1,"msg":...,"data":...}, or res other than 1 with a message. The state lives in
 * memory, seeded from seed.json beside this file (cities, province/city lists, brands, service
 * texts, the current version, three certified accounts and their cars); every action reads or
 * changes it. Uploaded files are kept in memory and served back by GET /files/<name>. What the
 * real server would send by SMS is printed. Only the JDK and fastjson are used.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class AppServer {

	private static final int PAGE = 10;				// rows per page of every list
	private static final double NEAR_KM = 20;		// "near" for the home count and use_type 4
	private static final long CODE_MS = 10 * 60 * 1000;	// a verification code's life
	// car status: under review until an operator acts, then offline/online; deleted by the owner
	private static final int REVIEW = -1, OFFLINE = 2, ONLINE = 3, DELETED = -9;
	// order_status: 3 and above can no longer be cancelled
	private static final String UNPAID = "1", PICKED = "3", RETURNED = "4", CANCELLED = "5";
	private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static final class User {
		int cuid, user_type = 1, status = 1, nopass_status;
		String tel, pwd, name = "", icon_path = "", vip_level = "1", org_name = "";
		BigDecimal balance = BigDecimal.ZERO;
	}

	static final class Car {
		int carid, cuid, status, brand, set, model, amt, car_type, area_id, ctrl_day = 1;
		double lat, lng;
		String set_txt, model_txt, car_num, area_name, address, des = "", is_doorser = "0", ser_fee = "0", is_ctrl = "0",
				is_auto_order = "0", is_full_discount = "0", price = "", market_price = "", daily_price = "",
				cash_pledge = "", insurance = "", car0_path = "", car1_path = "", car2_path = "", car3_path = "",
				drivecard0_path = "", drivecard1_path = "";
	}

	static final class Order {
		int id, renter, owner, carid, days, car_status;
		boolean delRenter, delOwner;
		String status = UNPAID, code, get, back, payType, isInsurance, isDoorser, address, lat, lng, remark, time;
		double serKm;
		BigDecimal rent, pledge, insurance, serFee, total;
	}

	private record Comment(int carid, int cuid, int score, String content, String time) {}
	private record Msg(int cuid, int type, String title, String content, String time) {}
	private record Code(String value, long at) {}
	private record Upload(String filename, byte[] data) {}

	private static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int res;

		Fail(int res, String msg) {
			super(msg, null, false, false);
			this.res = res;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final SecureRandom rnd = new SecureRandom();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<String, String> sent = new ConcurrentHashMap<>();
	private final Map<String, Code> codes = new HashMap<>();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Car> cars = new LinkedHashMap<>();
	private final Map<Integer, Order> orders = new LinkedHashMap<>();
	private final Map<Integer, LinkedHashSet<Integer>> collects = new HashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<Msg> msgs = new ArrayList<>();
	private final List<JSONObject> certs = new ArrayList<>(), feedback = new ArrayList<>(),
			teams = new ArrayList<>(), cashes = new ArrayList<>();
	private final JSONArray areas, pca, bms;
	private final JSONObject services, version;
	private int nextUser, nextCar, nextOrder = 1, nextFile = 1;

	private AppServer(JSONObject seed, int port) throws IOException {
		for (Object o : seed.getJSONArray("users")) {
			User u = bean(o, User.class);
			users.put(u.cuid, u);
			nextUser = Math.max(nextUser, u.cuid + 1);
			placeholder(u.icon_path);
		}
		for (Object o : seed.getJSONArray("cars")) {
			Car c = bean(o, Car.class);
			cars.put(c.carid, c);
			nextCar = Math.max(nextCar, c.carid + 1);
			for (String p : pics(c))
				placeholder(p);
		}
		areas = seed.getJSONArray("areas");
		pca = seed.getJSONArray("pca");
		bms = seed.getJSONArray("bms");
		services = seed.getJSONObject("services");
		version = seed.getJSONObject("version");
		files.put(version.getString("down_url"), ("placeholder apk " + version.getString("version_name")).getBytes(UTF_8));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 picks a free one), seeded from seed.json. */
	public static AppServer start(int port) {
		Path seed = Path.of(System.getProperty("stubserver.seed", "stubs/server/stubserver/seed.json"));
		try {
			return new AppServer(JSON.parseObject(Files.readString(seed, UTF_8)), port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the server with seed " + seed.toAbsolutePath(), e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The app.php address that the app's URL setting points at. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/app.php";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last verification code "sent" by SMS to tel, or null. */
	public String sentCode(String tel) {
		return sent.get(tel);
	}

	public static void main(String[] args) {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("AppServer listening on " + s.url() + " (files under http://127.0.0.1:" + s.port() + "/files/)");
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
			if ("GET".equals(method) && path.startsWith("/files/")) {
				byte[] f = files.get(path.substring(1));
				if (f == null)
					send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
				else
					send(ex, 200, mime(path), f);
			} else if ("POST".equals(method) && path.equals("/app.php")) {
				Map<String, String> form = new HashMap<>();
				Map<String, Upload> up = new HashMap<>();
				readForm(ex, form, up);
				String reply = JSON.toJSONString(api(form.get("p"), up), SerializerFeature.DisableCircularReferenceDetect);
				send(ex, 200, "application/json;charset=utf-8", reply.getBytes(UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	private static String mime(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
				: p.endsWith(".apk") ? "application/vnd.android.package-archive"
				: p.endsWith(".html") ? "text/html;charset=utf-8" : "application/octet-stream";
	}

	private static void readForm(HttpExchange ex, Map<String, String> form, Map<String, Upload> up) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String boundary = param(type, "boundary");
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary != null) {
			multipart(body, boundary, form, up);
			return;
		}
		for (String kv : new String(body, ISO_8859_1).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(kv.substring(0, eq), UTF_8), URLDecoder.decode(kv.substring(eq + 1), UTF_8));
		}
	}

	/** Splits a multipart body into text fields and file parts (a part with a filename). */
	private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, Upload> up) {
		byte[] delim = ("--" + boundary).getBytes(ISO_8859_1), blank = {13, 10, 13, 10};
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-'))
				break;
			int headEnd = indexOf(body, blank, start);
			int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
			if (next < 0)
				break;
			String head = new String(body, start, headEnd - start, UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = param(head, "name"), filename = param(head, "filename"), cs = param(head, "charset");
			if (name != null) {
				if (filename != null)
					up.put(name, new Upload(filename, data));
				else
					form.put(name, new String(data, cs == null ? UTF_8 : Charset.forName(cs)));
			}
			at = next;
		}
	}

	private static String param(String header, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]+))").matcher(header);
		return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- dispatch

	private synchronized JSONObject api(String p, Map<String, Upload> up) {
		JSONObject r = new JSONObject(true);
		try {
			if (p == null)
				throw fail("缺少参数 p");
			JSONObject req = JSON.parseObject(p);
			JSONObject d = req.getJSONObject("data");
			Object data = act(String.valueOf(req.getString("nm")), d == null ? new JSONObject() : d, up);
			r.put("res", 1);
			r.put("msg", "操作成功");
			r.put("data", data);
		} catch (Fail f) {
			r.put("res", f.res);
			r.put("msg", f.getMessage());
		} catch (RuntimeException e) {
			r.put("res", 0);
			r.put("msg", "请求数据错误：" + e.getMessage());
		}
		return r;
	}

	private Object act(String nm, JSONObject d, Map<String, Upload> up) {
		switch (nm) {
		case "AccountGetPhoneCode": return getPhoneCode(d);
		case "AccountUserReg": return register(d);
		case "AccountUserLogin": return login(d);
		case "AccountUserAlterPwd": return alterPwd(d);
		case "AccountAlterName": return alterName(d);
		case "AccountAlterIcon": return alterIcon(d, up);
		case "IndexGetAreaList": return areaList();
		case "OrgGetPca": return pca(d);
		case "OrgGetBms": return bms(d);
		case "IndexGetData": return indexData(d);
		case "CarGetList": return carList(d);
		case "CarGetDetail": return carDetail(d);
		case "CarGetComments": return carComments(d);
		case "UserCommentCar": return commentCar(d);
		case "UserCollectCar": return collect(d, true);
		case "UserDelCollectCar": return collect(d, false);
		case "UserGetColCarList": return collectList(d);
		case "CarOrderSubmit": return orderSubmit(d);
		case "UserGetOrderList": return orderList(d);
		case "UserGetOrderDetail": return orderDetail(d);
		case "UserCancelOrder": return cancelOrder(d);
		case "OrgAlertUserGbCar": return alertUser(d);
		case "UserScan2Code": return scanCode(d);
		case "UserDeleteOrder": return deleteOrders(d);
		case "UserRealNameAuth": return realNameAuth(d, up);
		case "OrgAuthSubmit": return orgAuth(d, up);
		case "OrgCarAuthSubmit": return carAuth(d, up);
		case "OrgGetIndexData": return orgIndex(d);
		case "OrgCarGetList": return orgCarList(d);
		case "OrgCarManager": return carManage(d);
		case "OrgAlterCarDetail": return carEditData(d);
		case "OrgAlterCarSubmit": return carEdit(d);
		case "OrgGetCashSubmit": return cash(d);
		case "UserGetMsgList": return msgList(d);
		case "SerGetTypeContent": return typeContent(d);
		case "SysUpdateVersion": return version.clone();
		case "IndexSubmitFeedback": return feedback(d);
		case "CarTeamRent": return teamRent(d);
		default: throw fail("未知接口：" + nm);
		}
	}

	// ---- accounts

	private Object getPhoneCode(JSONObject d) {
		String tel = tel(d);
		String code = String.format("%06d", rnd.nextInt(1_000_000));
		codes.put(tel, new Code(code, System.currentTimeMillis()));
		sent.put(tel, code);
		System.out.println("SMS to " + tel + ": " + code);
		return o("tel", tel);
	}

	private Object register(JSONObject d) {
		String tel = tel(d), pwd = pwd(d);
		if (byTel(tel) != null)
			throw fail("该手机号已注册");
		useCode(tel, s(d, "verify_code"));
		User u = new User();
		u.cuid = nextUser++;
		u.tel = tel;
		u.pwd = pwd;
		users.put(u.cuid, u);
		msg(u.cuid, 2, "注册成功", "欢迎使用租车服务，完成实名认证后即可租车。");
		return o("cuid", u.cuid);
	}

	private Object login(JSONObject d) {
		User u = byTel(s(d, "tel"));
		if (u == null || !u.pwd.equals(s(d, "pwd")))
			throw fail("用户名或密码错误");
		return userJson(u);
	}

	private Object alterPwd(JSONObject d) {
		String tel = tel(d), pwd = pwd(d);
		User u = byTel(tel);
		if (u == null)
			throw fail("该手机号未注册");
		useCode(tel, s(d, "verify_code"));
		u.pwd = pwd;
		msg(u.cuid, 2, "密码已重置", "您的登录密码已通过短信验证码重置。");
		return o("cuid", u.cuid);
	}

	private Object alterName(JSONObject d) {
		User u = user(d);
		String name = need(d, "name", "请输入新用户名");
		if (name.length() > 20)
			throw fail("用户名不能超过20个字");
		u.name = name;
		return o("name", name);
	}

	private Object alterIcon(JSONObject d, Map<String, Upload> up) {
		User u = user(d);
		u.icon_path = store(up, "icon_path", "请上传头像图片");
		return o("icon_path", u.icon_path);
	}

	private String tel(JSONObject d) {
		String tel = s(d, "tel");
		if (!tel.matches("1\\d{10}"))
			throw fail("手机号码格式错误");
		return tel;
	}

	private static String pwd(JSONObject d) {
		String pwd = s(d, "pwd");
		if (pwd.length() < 6)
			throw fail("密码长度至少6位");
		return pwd;
	}

	/** Checks and uses up the code last sent to tel. */
	private void useCode(String tel, String code) {
		Code c = codes.get(tel);
		if (c == null || !c.value().equals(code))
			throw fail("验证码错误");
		codes.remove(tel);
		if (System.currentTimeMillis() - c.at() > CODE_MS)
			throw fail("验证码已过期，请重新获取");
	}

	private User byTel(String tel) {
		return users.values().stream().filter(u -> u.tel.equals(tel)).findFirst().orElse(null);
	}

	private static JSONObject userJson(User u) {
		return o("cuid", u.cuid, "tel", u.tel, "name", u.name, "icon_path", u.icon_path, "user_type", u.user_type,
				"status", u.status, "nopass_status", u.nopass_status, "vip_level", u.vip_level, "org_name", u.org_name);
	}

	// ---- places and catalogues

	private Object areaList() {
		return areas.stream().map(a -> (JSONObject) a)
				.map(a -> o("area_id", a.getIntValue("area_id"), "area_name", a.getString("area_name")))
				.collect(Collectors.toCollection(JSONArray::new));
	}

	private Object pca(JSONObject d) {
		return level(pca, s(d, "type"), s(d, "parent_value"), "p", "c", "a");
	}

	private Object bms(JSONObject d) {
		return level(bms, s(d, "type"), s(d, "parent_value"), "b", "s", "m");
	}

	/** The [{text, value}] of one level of a seeded tree: the top level, or the children of parent. */
	private static JSONArray level(JSONArray tree, String type, String parent, String... levels) {
		int depth = Arrays.asList(levels).indexOf(type);
		if (depth < 0)
			throw fail("参数错误：type");
		JSONArray list = tree;
		if (depth > 0) {
			JSONObject node = find(tree, depth - 1, parent);
			if (node == null)
				throw fail("上级选项不存在");
			list = node.getJSONArray("children") == null ? new JSONArray() : node.getJSONArray("children");
		}
		JSONArray out = new JSONArray();
		for (Object n : list)
			out.add(o("text", ((JSONObject) n).getString("text"), "value", ((JSONObject) n).get("value")));
		return out;
	}

	/** The node with this value at the given depth (0 = top). */
	private static JSONObject find(JSONArray tree, int depth, String value) {
		for (Object n : tree) {
			JSONObject node = (JSONObject) n;
			if (depth == 0 && node.getString("value").equals(value))
				return node;
			if (depth > 0 && node.getJSONArray("children") != null) {
				JSONObject hit = find(node.getJSONArray("children"), depth - 1, value);
				if (hit != null)
					return hit;
			}
		}
		return null;
	}

	// ---- home and search

	private Object indexData(JSONObject d) {
		double[] p = pos(d);
		List<Car> online = cars.values().stream().filter(c -> c.status == ONLINE).collect(Collectors.toList());
		JSONArray ads = online.stream()
				.filter(c -> n(c.price) < n(c.daily_price))
				.sorted(Comparator.comparingInt((Car c) -> n(c.price) - n(c.daily_price)))
				.limit(3).map(c -> o("carid", c.carid, "set_txt", c.set_txt, "car0_path", c.car0_path, "url", adPage(c)))
				.collect(Collectors.toCollection(JSONArray::new));
		Comparator<Car> near = Comparator.comparingDouble(c -> p == null ? 0 : km(p, c.lat, c.lng));
		JSONArray recom = online.stream()
				.sorted(Comparator.comparingLong((Car c) -> -orderCount(c)).thenComparing(near))
				.limit(5).map(c -> carInfo(c, p))
				.collect(Collectors.toCollection(JSONArray::new));
		long nearCount = p == null ? 0 : online.stream().filter(c -> km(p, c.lat, c.lng) <= NEAR_KM).count();
		int cuid = i(d, "cuid", 0);
		long hasMsg = msgs.stream().filter(m -> m.cuid() == cuid).count();
		return o("ad_cars", ads, "recom_cars", recom, "near_cars", nearCount, "has_msg", hasMsg);
	}

	/** An ad's web page (the car's offer), served beside the files; its full address. */
	private String adPage(Car c) {
		String path = "files/ad" + c.carid + ".html";
		files.put(path, ("<html><body><h3>" + c.set_txt + "</h3><p>特惠价 " + c.price + " 元/天（原价 " + c.daily_price
				+ " 元/天）</p></body></html>").getBytes(UTF_8));
		return url().replace("app.php", path);
	}

	private JSONObject carInfo(Car c, double[] p) {
		return o("carid", c.carid, "set", c.set_txt, "set_txt", c.set_txt, "model", c.model_txt, "price", n(c.price),
				"market_price", n(c.market_price), "daily_price", n(c.daily_price), "is_doorser", n(c.is_doorser),
				"amt", c.amt, "address", c.address, "distance", dist(p, c), "car0_path", c.car0_path);
	}

	/** CarGetList: every ConPickCar condition as PickCarConditonActivity sets it. */
	private Object carList(JSONObject d) {
		double[] p = pos(d);
		int area = i(d, "area_id", 0), use = i(d, "use_type", -1), amt = i(d, "amt", -1), brand = i(d, "brand", -1);
		int from = i(d, "price_start", -1), to = i(d, "price_end", -1);
		boolean nearest = i(d, "is_distance", -1) == 1 || use == 4, door = i(d, "is_doorser", -1) == 1;
		List<String> types = parts(s(d, "car_type")).stream().filter(t -> !t.equals("-1")).collect(Collectors.toList());
		String g = s(d, "get_car_dt"), b = s(d, "back_car_dt");
		LocalDate get = null, back = null;
		if (!g.isEmpty() && !g.equals("-1") || !b.isEmpty() && !b.equals("-1")) {
			get = date(g);
			back = date(b);
			if (!back.isAfter(get))
				throw fail("还车时间必须晚于取车时间");
		}
		if (use == 4 && p == null)
			throw fail("定位失败，无法查找附近车辆");
		LocalDate fg = get, fb = back;
		Predicate<Car> ok = c -> c.status == ONLINE
				&& (area <= 0 || c.area_id == area)
				&& (use != 2 || n(c.price) < n(c.daily_price))
				&& (use != 4 || km(p, c.lat, c.lng) <= NEAR_KM)
				&& (fg == null || !busy(c, fg, fb))
				&& (from <= 0 || n(c.price) >= from) && (to < 0 || n(c.price) <= to)
				&& (amt <= 0 || c.amt == amt)
				&& (!door || "1".equals(c.is_doorser))
				&& (types.isEmpty() || types.contains(String.valueOf(c.car_type)))
				&& (brand <= 0 || c.brand == brand);
		Comparator<Car> order = nearest && p != null ? Comparator.comparingDouble(c -> km(p, c.lat, c.lng))
				: Comparator.comparingInt((Car c) -> -c.carid);
		List<Car> list = cars.values().stream().filter(ok).sorted(order).collect(Collectors.toList());
		int cuid = i(d, "cuid", 0);
		return page(list, d).stream().map(c -> carJson(c, cuid, p)).collect(Collectors.toCollection(JSONArray::new));
	}

	private Object carDetail(JSONObject d) {
		Car c = car(i(d, "carid"));
		return o("car", carJson(c, i(d, "cuid", 0), pos(d)), "comment", commentPage(c, 1));
	}

	/** A car as CarDetail reads it, with its owner's contact and the viewer's flags. */
	private JSONObject carJson(Car c, int cuid, double[] p) {
		User w = users.get(c.cuid);
		boolean rented = orders.values().stream().anyMatch(o -> o.carid == c.carid && o.renter == cuid && !o.status.equals(CANCELLED));
		return o("carid", c.carid, "cuid", String.valueOf(c.cuid), "org_name", w.user_type == 2 ? w.org_name : "",
				"name", w.name, "tel", w.tel, "icon_path", w.icon_path, "vip_level", w.vip_level,
				"set_txt", c.set_txt, "model_txt", c.model_txt, "car_type", c.car_type, "amt", c.amt,
				"price", c.price, "market_price", c.market_price, "daily_price", c.daily_price,
				"cash_pledge", c.cash_pledge, "insurance", c.insurance, "is_doorser", c.is_doorser, "ser_fee", c.ser_fee,
				"is_auto_order", n(c.is_auto_order), "is_full_discount", n(c.is_full_discount),
				"is_rented", rented ? 1 : 0, "is_collected", collected(cuid).contains(c.carid) ? 1 : 0,
				"address", c.address, "area_name", c.area_name, "lat", String.valueOf(c.lat), "lng", String.valueOf(c.lng),
				"des", c.des, "order_count", String.valueOf(orderCount(c)),
				"car0_path", c.car0_path, "car1_path", c.car1_path, "car2_path", c.car2_path, "car3_path", c.car3_path,
				"distance", dist(p, c), "distance_num", p == null ? "" : String.format(Locale.ROOT, "%.2f", km(p, c.lat, c.lng)));
	}

	private Object carComments(JSONObject d) {
		return commentPage(car(i(d, "carid")), Math.max(1, i(d, "page_index", 1)));
	}

	private JSONArray commentPage(Car c, int page) {
		List<Comment> list = comments.stream().filter(m -> m.carid() == c.carid).collect(Collectors.toList());
		Collections.reverse(list);
		JSONArray out = new JSONArray();
		for (Comment m : page(list, page)) {
			User u = users.get(m.cuid());
			String name = u.name.isEmpty() ? u.tel.substring(0, 3) + "****" + u.tel.substring(7) : u.name;
			out.add(o("name", name, "content", m.content(), "score", String.valueOf(m.score()), "insert_dt", m.time()));
		}
		return out;
	}

	/** A renter comments a car once per trip returned. */
	private Object commentCar(JSONObject d) {
		User u = user(d);
		Car c = car(i(d, "carid"));
		int score = i(d, "star_level");
		String content = need(d, "content", "评价内容不能为空");
		if (score < 1 || score > 5)
			throw fail("评分应为1到5星");
		if (content.length() > 200)
			throw fail("评价内容不能超过200字");
		long trips = orders.values().stream().filter(o -> o.carid == c.carid && o.renter == u.cuid && o.car_status == 2).count();
		long done = comments.stream().filter(m -> m.carid() == c.carid && m.cuid() == u.cuid).count();
		if (trips == 0)
			throw fail("完成租车并还车后才能评价");
		if (done >= trips)
			throw fail("您已评价过该车辆");
		comments.add(new Comment(c.carid, u.cuid, score, content, now()));
		msg(c.cuid, 1, "收到新评价", c.set_txt + "（" + c.car_num + "）收到" + score + "星评价：" + content);
		return o("carid", c.carid, "score", String.valueOf(score));
	}

	private Object collect(JSONObject d, boolean add) {
		User u = user(d);
		Car c = car(i(d, "carid"));
		LinkedHashSet<Integer> set = collects.computeIfAbsent(u.cuid, k -> new LinkedHashSet<>());
		if (add && !set.add(c.carid))
			throw fail("已收藏该车辆");
		if (!add && !set.remove(c.carid))
			throw fail("未收藏该车辆");
		return o("carid", c.carid, "is_collected", add ? 1 : 0);
	}

	private Object collectList(JSONObject d) {
		User u = user(d);
		double[] p = pos(d);
		List<Car> list = collected(u.cuid).stream().map(cars::get).filter(c -> c.status != DELETED).collect(Collectors.toList());
		Collections.reverse(list);
		return page(list, d).stream()
				.map(c -> o("carid", c.carid, "set_txt", c.set_txt, "car_type", c.car_type, "price", n(c.price), "amt", c.amt,
						"is_auto_order", n(c.is_auto_order), "is_full_discount", n(c.is_full_discount),
						"address", c.address, "car0_path", c.car0_path, "distance", dist(p, c)))
				.collect(Collectors.toCollection(JSONArray::new));
	}

	private LinkedHashSet<Integer> collected(int cuid) {
		return collects.getOrDefault(cuid, new LinkedHashSet<>());
	}

	// ---- renting

	/** A new order, priced as ZhuCheActivity shows it; it stays unpaid. With order_id: that order. */
	private Object orderSubmit(JSONObject d) {
		User u = user(d);
		if (!s(d, "order_id").isEmpty()) {
			Order o = order(s(d, "order_id"));
			if (o.renter != u.cuid)
				throw fail("订单不存在");
			return orderJson(o, u.cuid, null);
		}
		if (u.status != 2)
			throw fail(u.status == -1 ? "实名认证审核中，暂不能租车" : "请先完成实名认证");
		Car c = car(i(d, "carid"));
		if (c.status != ONLINE)
			throw fail("该车辆未上架");
		if (c.cuid == u.cuid)
			throw fail("不能租自己的车辆");
		LocalDate get = date(s(d, "get_car_dt")), back = date(s(d, "back_car_dt"));
		if (get.isBefore(LocalDate.now()))
			throw fail("取车时间不能早于今天");
		if (!back.isAfter(get))
			throw fail("还车时间必须晚于取车时间");
		if (busy(c, get, back))
			throw fail("该时间段车辆已被预订");
		Order o = new Order();
		o.isDoorser = "1".equals(s(d, "is_doorser")) ? "1" : "0";
		o.isInsurance = "1".equals(s(d, "is_insurance")) ? "1" : "0";
		if (o.isDoorser.equals("1")) {
			double[] p = pos(d);
			if (!"1".equals(c.is_doorser))
				throw fail("该车辆不提供送车服务");
			if (p == null || s(d, "address").isEmpty())
				throw fail("请选择送车地址");
			o.serKm = Math.round(km(p, c.lat, c.lng) * 100) / 100.0;
		}
		o.id = nextOrder++;
		o.renter = u.cuid;
		o.owner = c.cuid;
		o.carid = c.carid;
		o.get = get.toString();
		o.back = back.toString();
		o.days = (int) ChronoUnit.DAYS.between(get, back);
		o.rent = BigDecimal.valueOf((long) o.days * n(c.price));
		o.pledge = BigDecimal.valueOf(n(c.cash_pledge));
		o.insurance = BigDecimal.valueOf(o.isInsurance.equals("1") ? n(c.insurance) : 0);
		o.serFee = BigDecimal.valueOf(o.serKm).multiply(BigDecimal.valueOf(n(c.ser_fee))).setScale(2, RoundingMode.HALF_UP);
		o.total = o.rent.add(o.pledge).add(o.insurance).add(o.serFee).setScale(2, RoundingMode.HALF_UP);
		o.payType = s(d, "pay_type");
		boolean door = o.isDoorser.equals("1");
		o.address = door ? s(d, "address") : "";
		o.lat = door ? s(d, "lat") : "";
		o.lng = door ? s(d, "lng") : "";
		o.remark = s(d, "remark");
		o.time = now();
		do
			o.code = String.format("%06d", rnd.nextInt(1_000_000));
		while (orders.values().stream().anyMatch(x -> x.code.equals(o.code)));
		orders.put(o.id, o);
		msg(u.cuid, 1, "订单已提交", "订单" + o.id + "：" + c.set_txt + "，" + o.get + " 至 " + o.back + "，共" + o.days
				+ "天，合计" + money(o.total) + "元（待支付）。取/还车代码：" + o.code);
		msg(c.cuid, 1, "新的租车订单",
				"订单" + o.id + "：" + c.set_txt + "（" + c.car_num + "）被预订，" + o.get + " 至 " + o.back + "。");
		return orderJson(o, u.cuid, null);
	}

	/** Renter's side (user_type 2): type 1 in progress, 2 finished or cancelled. Owner's side (1): 3/4/5 = car_status 0/1/2. */
	private Object orderList(JSONObject d) {
		User u = user(d);
		int type = i(d, "type"), side = i(d, "user_type");
		Predicate<Order> ok;
		if (side == 2 && (type == 1 || type == 2))
			ok = o -> o.renter == u.cuid && !o.delRenter && (type == 2) == (o.status.equals(CANCELLED) || o.car_status == 2);
		else if (side == 1 && type >= 3 && type <= 5)
			ok = o -> o.owner == u.cuid && !o.delOwner && !o.status.equals(CANCELLED) && o.car_status == type - 3;
		else
			throw fail("参数错误：type/user_type");
		List<Order> list = orders.values().stream().filter(ok).collect(Collectors.toList());
		Collections.reverse(list);
		double[] p = pos(d);
		return page(list, d).stream().map(o -> orderJson(o, u.cuid, p)).collect(Collectors.toCollection(JSONArray::new));
	}

	private Object orderDetail(JSONObject d) {
		User u = user(d);
		Order o = order(s(d, "order_id"));
		if (o.renter != u.cuid && o.owner != u.cuid)
			throw fail("订单不存在");
		return orderJson(o, u.cuid, pos(d));
	}

	/** An order as Order reads it; the pick-up/return code only for the renter, the counterpart's contact. */
	private JSONObject orderJson(Order o, int viewer, double[] p) {
		Car c = cars.get(o.carid);
		boolean renter = viewer == o.renter;
		User other = users.get(renter ? o.owner : o.renter);
		JSONObject j = o("order_id", String.valueOf(o.id), "order_status", o.status, "car_status", o.car_status,
				"carid", c.carid, "set_txt", c.set_txt, "car_type", c.car_type, "amt", c.amt,
				"is_auto_order", n(c.is_auto_order), "is_full_discount", n(c.is_full_discount),
				"address", c.address, "car0_path", c.car0_path, "get_car_dt", o.get, "back_car_dt", o.back,
				"hire_days", String.valueOf(o.days), "price", o.rent.intValue(), "cash_pledge", money(o.pledge),
				"insurance", money(o.insurance), "is_insurance", o.isInsurance, "is_doorser", o.isDoorser,
				"ser_km", String.valueOf(o.serKm), "ser_fee", money(o.serFee), "ser_address", o.address,
				"total_fee", money(o.total), "pay_type", o.payType, "remark", o.remark, "insert_dt", o.time,
				"tel", other.tel, "name", other.name, "icon_path", other.icon_path,
				"distance", p == null ? "" : String.valueOf(Math.round(km(p, c.lat, c.lng) * 1000)));
		if (renter)
			j.put("car_code", o.code);
		return j;
	}

	private Object cancelOrder(JSONObject d) {
		User u = user(d);
		Order o = order(s(d, "order_id"));
		if (o.renter != u.cuid)
			throw fail("订单不存在");
		if (o.status.equals(CANCELLED))
			throw fail("订单已取消");
		if (o.car_status != 0 || n(o.status) >= 3)
			throw fail("车辆已取车，不能取消订单");
		o.status = CANCELLED;
		Car c = cars.get(o.carid);
		msg(o.renter, 1, "订单已取消", "订单" + o.id + "（" + c.set_txt + "）已取消。");
		msg(o.owner, 1, "订单已取消", "租客取消了订单" + o.id + "（" + c.set_txt + "，" + o.get + " 至 " + o.back + "）。");
		return o("order_id", String.valueOf(o.id), "order_status", o.status);
	}

	/** The owner reminds renters: car_status 0 to pick up, 1 to return. */
	private Object alertUser(JSONObject d) {
		User u = user(d);
		int st = i(d, "car_status");
		if (st != 0 && st != 1)
			throw fail("参数错误：car_status");
		List<Order> list = ownOrders(u, d);
		for (Order o : list)
			if (o.status.equals(CANCELLED) || o.car_status != st)
				throw fail("订单" + o.id + (st == 0 ? "不在待取车状态" : "不在用车中"));
		for (Order o : list) {
			Car c = cars.get(o.carid);
			if (st == 0)
				msg(o.renter, 1, "取车提醒", "请于" + o.get + "到" + c.address + "提取" + c.set_txt + "（订单" + o.id + "）。");
			else
				msg(o.renter, 1, "还车提醒", "请于" + o.back + "前归还" + c.set_txt + "（订单" + o.id + "）。");
		}
		return o("count", list.size());
	}

	/** The owner enters or scans the renter's code: car_status 0 -> 1 (picked up), 1 -> 2 (returned). */
	private Object scanCode(JSONObject d) {
		User u = user(d);
		int st = i(d, "car_status");
		String code = s(d, "order_id");
		Order o = orders.values().stream()
				.filter(x -> x.code.equals(code) && x.owner == u.cuid && !x.status.equals(CANCELLED) && x.car_status < 2)
				.findFirst().orElseThrow(() -> fail("取/还车代码错误"));
		if (st == 3) // a scanned code (ApiUser's 3) confirms whichever step is next
			st = o.car_status;
		if (o.car_status != st)
			throw fail(o.car_status == 1 ? "该订单已取车，请勿重复操作" : "该订单尚未取车");
		Car c = cars.get(o.carid);
		if (st == 0) {
			o.car_status = 1;
			o.status = PICKED;
			msg(o.renter, 1, "取车成功", "您已提取" + c.set_txt + "（订单" + o.id + "），请于" + o.back + "前还车。");
		} else {
			o.car_status = 2;
			o.status = RETURNED;
			BigDecimal earned = o.rent.add(o.serFee);
			User w = users.get(o.owner);
			w.balance = w.balance.add(earned);
			msg(o.renter, 1, "还车成功", "订单" + o.id + "（" + c.set_txt + "）已完成，欢迎评价。");
			msg(o.owner, 1, "订单已完成", "订单" + o.id + "已还车，租金" + money(earned) + "元已转入账户余额。");
		}
		return o("order_id", String.valueOf(o.id), "car_status", o.car_status, "order_status", o.status);
	}

	/** Hides finished or cancelled orders from the asking side's lists. */
	private Object deleteOrders(JSONObject d) {
		User u = user(d);
		List<Order> list = new ArrayList<>();
		for (String id : parts(s(d, "order_ids"))) {
			Order o = order(id);
			if (o.renter != u.cuid && o.owner != u.cuid)
				throw fail("订单不存在：" + id);
			if (!o.status.equals(CANCELLED) && o.car_status != 2)
				throw fail("订单" + id + "未完成，不能删除");
			list.add(o);
		}
		if (list.isEmpty())
			throw fail("请选择订单");
		for (Order o : list) {
			if (o.renter == u.cuid)
				o.delRenter = true;
			if (o.owner == u.cuid)
				o.delOwner = true;
		}
		return o("count", list.size());
	}

	/** The orders named by ",7,9," on the user's own cars. */
	private List<Order> ownOrders(User u, JSONObject d) {
		List<Order> list = new ArrayList<>();
		for (String id : parts(s(d, "order_ids"))) {
			Order o = order(id);
			if (o.owner != u.cuid)
				throw fail("订单不存在：" + id);
			list.add(o);
		}
		if (list.isEmpty())
			throw fail("请选择订单");
		return list;
	}

	private boolean busy(Car c, LocalDate get, LocalDate back) {
		return orders.values().stream().anyMatch(o -> o.carid == c.carid && !o.status.equals(CANCELLED) && o.car_status < 2
				&& LocalDate.parse(o.get).isBefore(back) && get.isBefore(LocalDate.parse(o.back)));
	}

	private long orderCount(Car c) {
		return orders.values().stream().filter(o -> o.carid == c.carid && !o.status.equals(CANCELLED)).count();
	}

	private boolean rentedOut(Car c) {
		return orders.values().stream().anyMatch(o -> o.carid == c.carid && !o.status.equals(CANCELLED) && o.car_status == 1);
	}

	// ---- certifications: each stays pending until an operator acts (nothing here approves)

	private Object realNameAuth(JSONObject d, Map<String, Upload> up) {
		User u = user(d);
		if (u.status == 2)
			throw fail("您已通过实名认证");
		if (u.status == -1)
			throw fail("实名认证审核中，请勿重复提交");
		need(d, "name", "请输入姓名");
		need(d, "id_card", "请输入证件号");
		String type = s(d, "cert_type");
		String[] req = type.equals("1") ? new String[] {"idcard0_path", "idcard1_path"}
				: type.equals("2") ? new String[] {"drivecard0_path", "drivecard1_path"} : null;
		if (req == null)
			throw fail("参数错误：cert_type");
		for (String f : req)
			if (!has(up, f))
				throw fail(type.equals("1") ? "请上传身份证正反面照片" : "请上传驾驶证正副页照片");
		JSONObject form = certForm("realname", u, d);
		for (String f : new String[] {"idcard0_path", "idcard1_path", "drivecard0_path", "drivecard1_path"})
			if (has(up, f))
				form.put(f, store(up, f, null));
		u.status = -1;
		msg(u.cuid, 2, "实名认证已提交", "您的实名认证资料已提交，请等待审核。");
		return o("status", u.status);
	}

	private Object orgAuth(JSONObject d, Map<String, Upload> up) {
		User u = user(d);
		if (u.user_type == 2 && u.status == 2)
			throw fail("您已通过企业认证");
		if (u.nopass_status == -1)
			throw fail("企业认证审核中，请勿重复提交");
		if (u.nopass_status == -3)
			throw fail("车主认证正在审核中，不能申请企业认证");
		String[][] fields = {{"name", "请输入企业全称"}, {"reg_code", "请输入注册码"}, {"legal_name", "请输入法人代表"},
				{"legal_card", "请输入法人证件号"}, {"link_name", "请输入联系人"}, {"link_tel", "请输入联系电话"},
				{"address", "请输入企业地址"}, {"email", "请输入邮编"}, {"intro", "请输入企业简介"}};
		for (String[] f : fields)
			need(d, f[0], f[1]);
		if (find(pca, 0, s(d, "province")) == null || !level(pca, "c", s(d, "province"), "p", "c", "a").stream()
				.anyMatch(x -> ((JSONObject) x).getString("value").equals(s(d, "city"))))
			throw fail("请选择注册地");
		if (!has(up, "cert_path"))
			throw fail("请添加营业执照照片");
		certForm("org", u, d).put("cert_path", store(up, "cert_path", null));
		u.nopass_status = -1;
		msg(u.cuid, 2, "企业认证已提交", "企业“" + s(d, "name") + "”的认证资料已提交，请等待审核。");
		return o("nopass_status", u.nopass_status);
	}

	/** A car under review; res -2..-5 as RzCarActivity tells them apart. */
	private Object carAuth(JSONObject d, Map<String, Upload> up) {
		User u = user(d);
		if (u.user_type == 1 && u.status != 2)
			throw fail("请先完成实名认证");
		if (u.nopass_status == -1)
			throw fail("企业认证正在审核中，不能申请车主认证");
		String num = s(d, "car_num").toUpperCase(Locale.ROOT);
		if (num.length() != 7)
			throw fail("请输入车牌号");
		JSONObject brand = find(bms, 0, s(d, "brand")), set = find(bms, 1, s(d, "set")), model = find(bms, 2, s(d, "model"));
		if (brand == null || set == null || !brand.getJSONArray("children").contains(set))
			throw fail("请选择车辆品牌");
		if (model == null || !set.getJSONArray("children").contains(model))
			throw fail("请选择车辆车型");
		int amt = i(d, "amt");
		if (amt < 1 || amt > 3)
			throw fail("参数错误：amt");
		String door = flag(d, "is_doorser"), ctrl = flag(d, "is_ctrl");
		int ctrlDay = i(d, "ctrl_day", 1);
		if (ctrlDay < 1 || ctrlDay > 7)
			throw fail("参数错误：ctrl_day");
		double[] p = pos(d);
		if (p == null)
			throw fail("请选择提车坐标");
		String address = need(d, "address", "请输入提车地点"), des = need(d, "des", "请输入车辆描述");
		String city = s(d, "area_name").replace("省", "").replace("市", "");
		JSONObject area = areas.stream().map(a -> (JSONObject) a).filter(a -> a.getString("area_name").equals(city))
				.findFirst().orElseThrow(() -> fail("该城市暂未开通租车服务"));
		String[] pics = {"drivecard0_path", "drivecard1_path", "car0_path", "car1_path", "car2_path", "car3_path"};
		String[] tips = {"请上传行驶证(正页)", "请上传行驶证(副页)", "请上传第1张车身照片", "请上传第2张车身照片",
				"请上传第3张车身照片", "请上传第4张车身照片"};
		for (int k = 0; k < pics.length; k++)
			if (!has(up, pics[k]))
				throw fail(tips[k]);
		List<Car> live = cars.values().stream().filter(c -> c.status != DELETED).collect(Collectors.toList());
		if (live.stream().anyMatch(c -> c.car_num.equals(num) && c.status != REVIEW))
			throw new Fail(-2, "该车辆已通过认证");
		if (live.stream().anyMatch(c -> c.car_num.equals(num)))
			throw new Fail(-3, "该车辆正在审核中");
		if (u.user_type != 2 && live.stream().anyMatch(c -> c.cuid == u.cuid && c.status != REVIEW))
			throw new Fail(-4, "您已有一辆通过认证的车辆");
		if (u.user_type != 2 && live.stream().anyMatch(c -> c.cuid == u.cuid))
			throw new Fail(-5, "您有车辆正在审核中");
		Car c = new Car();
		c.carid = nextCar++;
		c.cuid = u.cuid;
		c.status = REVIEW;
		c.brand = brand.getIntValue("value");
		c.set = set.getIntValue("value");
		c.model = model.getIntValue("value");
		String b = brand.getString("text"), st = set.getString("text");
		c.set_txt = st.startsWith(b) ? st : b + st;
		c.model_txt = model.getString("text");
		c.car_num = num;
		c.amt = amt;
		c.is_doorser = door;
		c.ser_fee = door.equals("1") ? String.valueOf(whole(d, "ser_fee", "请输入送车上门服务费用")) : "0";
		c.is_ctrl = ctrl;
		c.ctrl_day = ctrlDay;
		c.lat = p[0];
		c.lng = p[1];
		c.address = address;
		c.des = des;
		c.area_id = area.getIntValue("area_id");
		c.area_name = city;
		c.drivecard0_path = store(up, pics[0], null);
		c.drivecard1_path = store(up, pics[1], null);
		c.car0_path = store(up, pics[2], null);
		c.car1_path = store(up, pics[3], null);
		c.car2_path = store(up, pics[4], null);
		c.car3_path = store(up, pics[5], null);
		cars.put(c.carid, c);
		certForm("car", u, d).put("carid", c.carid);
		if (u.user_type == 1)
			u.nopass_status = -3;
		msg(u.cuid, 2, "车辆认证已提交", "车辆" + num + "（" + c.set_txt + "）的认证资料已提交，请等待审核。");
		return o("carid", c.carid, "status", c.status);
	}

	/** Records a pending certification with the submitted fields; the caller adds the stored files. */
	private JSONObject certForm(String kind, User u, JSONObject d) {
		JSONObject form = new JSONObject(true);
		form.putAll(d);
		form.put("kind", kind);
		form.put("cuid", u.cuid);
		form.put("status", "pending");
		form.put("insert_dt", now());
		certs.add(form);
		return form;
	}

	// ---- owners

	private Object orgIndex(JSONObject d) {
		User u = owner(d);
		long ing = orders.values().stream().filter(o -> o.owner == u.cuid && !o.status.equals(CANCELLED) && o.car_status < 2).count();
		long ed = orders.values().stream().filter(o -> o.owner == u.cuid && o.car_status == 2).count();
		return o("balance", money(u.balance), "order_ing", String.valueOf(ing), "order_ed", String.valueOf(ed));
	}

	/** status 5 rented out, 3 online, 2 offline. */
	private Object orgCarList(JSONObject d) {
		User u = user(d);
		int st = i(d, "status");
		Predicate<Car> ok = st == 5 ? this::rentedOut : st == 3 ? c -> c.status == ONLINE && !rentedOut(c)
				: st == 2 ? c -> c.status == OFFLINE : null;
		if (ok == null)
			throw fail("参数错误：status");
		double[] p = pos(d);
		List<Car> list = cars.values().stream().filter(c -> c.cuid == u.cuid && c.status != DELETED).filter(ok)
				.sorted(Comparator.comparingInt((Car c) -> -c.carid)).collect(Collectors.toList());
		return page(list, d).stream()
				.map(c -> o("carid", c.carid, "set_txt", c.set_txt, "price", n(c.price), "amt", c.amt,
						"is_auto_order", n(c.is_auto_order), "is_full_discount", n(c.is_full_discount),
						"address", c.address, "car0_path", c.car0_path, "distance", dist(p, c)))
				.collect(Collectors.toCollection(JSONArray::new));
	}

	/** status 3 put online, 2 take offline, -2 delete. */
	private Object carManage(JSONObject d) {
		User u = user(d);
		Car c = ownCar(u, d);
		boolean active = orders.values().stream().anyMatch(o -> o.carid == c.carid && !o.status.equals(CANCELLED) && o.car_status < 2);
		switch (i(d, "status")) {
		case 3:
			if (c.status == ONLINE)
				throw fail("车辆已上架");
			if (c.status != OFFLINE)
				throw fail("车辆尚未通过认证");
			if (n(c.price) <= 0)
				throw fail("请先完成上架设置");
			c.status = ONLINE;
			break;
		case 2:
			if (c.status != ONLINE)
				throw fail("车辆未上架");
			if (active)
				throw fail("车辆有未完成的订单，不能下架");
			c.status = OFFLINE;
			break;
		case -2:
			if (c.status != OFFLINE)
				throw fail(c.status == ONLINE ? "请先下架车辆" : "车辆审核中，不能删除");
			if (active)
				throw fail("车辆有未完成的订单，不能删除");
			c.status = DELETED;
			break;
		default:
			throw fail("参数错误：status");
		}
		return o("carid", c.carid, "status", c.status);
	}

	private Object carEditData(JSONObject d) {
		Car c = car(i(d, "carid"));
		return o("cuid", c.cuid, "carid", c.carid, "price", c.price, "market_price", c.market_price, "daily_price", c.daily_price,
				"is_doorser", c.is_doorser, "ser_fee", c.ser_fee, "is_ctrl", c.is_ctrl, "ctrl_day", c.ctrl_day,
				"address", c.address, "lng", String.valueOf(c.lng), "lat", String.valueOf(c.lat),
				"cash_pledge", c.cash_pledge, "insurance", c.insurance, "is_auto_order", c.is_auto_order,
				"is_full_discount", c.is_full_discount, "des", c.des, "car_type", c.car_type);
	}

	/** The owner's settings of a certified car; prices are whole yuan, flags "1"/"0". */
	private Object carEdit(JSONObject d) {
		User u = user(d);
		Car c = ownCar(u, d);
		if (c.status != ONLINE && c.status != OFFLINE)
			throw fail("车辆尚未通过认证");
		int price = whole(d, "price", "请输入车辆日租价格"), market = whole(d, "market_price", "请输入市场价格"),
				daily = whole(d, "daily_price", "请输入日常价格"), pledge = whole(d, "cash_pledge", "请输入租车押金"),
				ins = whole(d, "insurance", "请输入租车保险");
		if (price <= 0)
			throw fail("请输入车辆日租价格");
		String door = flag(d, "is_doorser"), ctrl = flag(d, "is_ctrl"), auto = flag(d, "is_auto_order"), full = flag(d, "is_full_discount");
		int fee = door.equals("1") ? whole(d, "ser_fee", "请输入送车上门服务费用") : 0;
		int day = i(d, "ctrl_day", 1), type = i(d, "car_type");
		if (day < 1 || day > 7)
			throw fail("参数错误：ctrl_day");
		if (type < 1 || type > 7)
			throw fail("请选择车辆类型");
		double[] p = pos(d);
		if (p == null)
			throw fail("请选择提车坐标");
		c.address = need(d, "address", "请输入提车地址");
		c.des = need(d, "des", "请输入车辆描述");
		c.price = String.valueOf(price);
		c.market_price = String.valueOf(market);
		c.daily_price = String.valueOf(daily);
		c.cash_pledge = String.valueOf(pledge);
		c.insurance = String.valueOf(ins);
		c.is_doorser = door;
		c.ser_fee = String.valueOf(fee);
		c.is_ctrl = ctrl;
		c.ctrl_day = day;
		c.is_auto_order = auto;
		c.is_full_discount = full;
		c.car_type = type;
		c.lat = p[0];
		c.lng = p[1];
		return o("carid", c.carid, "status", c.status);
	}

	/** Withdraws from the owner's balance, refused past it. */
	private Object cash(JSONObject d) {
		User u = owner(d);
		int type = i(d, "pay_type");
		if (type < 1 || type > 3)
			throw fail("请选择提现方式");
		BigDecimal amount;
		try {
			amount = new BigDecimal(s(d, "cash"));
		} catch (NumberFormatException e) {
			throw fail("请输入正确的提现金额");
		}
		if (amount.signum() <= 0 || amount.scale() > 2)
			throw fail("请输入正确的提现金额");
		if (amount.compareTo(u.balance) > 0)
			throw fail("提现金额超过账户余额");
		u.balance = u.balance.subtract(amount);
		cashes.add(o("cuid", u.cuid, "pay_type", type, "cash", money(amount), "status", "pending", "insert_dt", now()));
		String way = new String[] {"银行卡", "支付宝", "微信"}[type - 1];
		msg(u.cuid, 2, "提现申请已提交", "提现" + money(amount) + "元至" + way + "，账户余额" + money(u.balance) + "元。");
		return o("balance", money(u.balance), "cash", money(amount));
	}

	private User owner(JSONObject d) {
		User u = user(d);
		if (u.user_type != 2 && u.user_type != 3)
			throw fail("您还不是车主或企业用户");
		return u;
	}

	private Car ownCar(User u, JSONObject d) {
		Car c = car(i(d, "carid"));
		if (c.cuid != u.cuid)
			throw fail("车辆不存在");
		return c;
	}

	// ---- the rest

	private Object msgList(JSONObject d) {
		User u = user(d);
		int type = i(d, "type");
		if (type != 1 && type != 2)
			throw fail("参数错误：type");
		List<Msg> list = msgs.stream().filter(m -> m.cuid() == u.cuid && m.type() == type).collect(Collectors.toList());
		Collections.reverse(list);
		return page(list, d).stream().map(m -> o("title", m.title(), "content", m.content(), "insert_dt", m.time()))
				.collect(Collectors.toCollection(JSONArray::new));
	}

	/** Keyed by the titles the screens send; a title with no text answers an empty content. */
	private Object typeContent(JSONObject d) {
		String type = need(d, "type", "参数错误：type");
		return o("type", type, "content", services.getString(type) == null ? "" : services.getString(type));
	}

	private Object feedback(JSONObject d) {
		String content = need(d, "content", "请输入反馈内容");
		if (content.length() > 500)
			throw fail("反馈内容不能超过500字");
		int cuid = i(d, "cuid", 0);
		feedback.add(o("cuid", cuid, "content", content, "insert_dt", now()));
		if (users.containsKey(cuid))
			msg(cuid, 2, "感谢您的反馈", "我们已收到您的意见：" + content);
		return o("id", feedback.size());
	}

	private Object teamRent(JSONObject d) {
		String[][] fields = {{"org_name", "请输入租车单位"}, {"link_name", "请输入联系人"}, {"tel", "请输入联系方式"},
				{"address", "请输入送车地点"}, {"use_dt", "请输入送车时间"}, {"car_use", "请输入车辆用途"}};
		for (String[] f : fields)
			need(d, f[0], f[1]);
		JSONArray list = d.getJSONArray("cars"); // may be empty: the app drops blank car rows
		for (Object x : list) {
			JSONObject car = (JSONObject) x;
			need(car, "bsm_txt", "请填写车型");
			if (!s(car, "count").matches("[1-9]\\d{0,3}"))
				throw fail("请填写正确的数量");
		}
		JSONObject t = new JSONObject(true);
		t.putAll(d);
		t.put("insert_dt", now());
		teams.add(t);
		return o("id", teams.size());
	}

	// ---- helpers

	private static Fail fail(String msg) {
		return new Fail(0, msg);
	}

	private static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int k = 0; k < kv.length; k += 2)
			o.put((String) kv[k], kv[k + 1]);
		return o;
	}

	private static String s(JSONObject d, String k) {
		Object v = d.get(k);
		return v == null ? "" : v.toString().trim();
	}

	private static String need(JSONObject d, String k, String tip) {
		String v = s(d, k);
		if (v.isEmpty())
			throw fail(tip);
		return v;
	}

	private static int i(JSONObject d, String k) {
		try {
			return new BigDecimal(s(d, k)).intValueExact();
		} catch (ArithmeticException | NumberFormatException e) {
			throw fail("参数错误：" + k);
		}
	}

	private static int i(JSONObject d, String k, int def) {
		return s(d, k).isEmpty() ? def : i(d, k);
	}

	/** A whole, non-negative amount of yuan. */
	private static int whole(JSONObject d, String k, String tip) {
		String v = need(d, k, tip);
		if (!v.matches("\\d{1,7}"))
			throw fail(tip + "（整数）");
		return Integer.parseInt(v);
	}

	private static String flag(JSONObject d, String k) {
		String v = s(d, k);
		if (!v.equals("1") && !v.equals("0"))
			throw fail("参数错误：" + k);
		return v;
	}

	/** A stored integer text, 0 when empty. */
	private static int n(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String now() {
		return LocalDateTime.now().format(DT);
	}

	private static LocalDate date(String v) {
		try {
			return LocalDate.parse(v);
		} catch (RuntimeException e) {
			throw fail("请选择取车和还车时间");
		}
	}

	/** ",7,9," -> [7, 9]. */
	private static List<String> parts(String v) {
		return Arrays.stream(v.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
	}

	private static <T> List<T> page(List<T> all, JSONObject d) {
		return page(all, Math.max(1, i(d, "page_index", 1)));
	}

	private static <T> List<T> page(List<T> all, int page) {
		int from = (page - 1) * PAGE;
		return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
	}

	/** The position sent, or null when unknown (the app sends 200 or -1 then). */
	private static double[] pos(JSONObject d) {
		try {
			double lat = Double.parseDouble(s(d, "lat")), lng = Double.parseDouble(s(d, "lng"));
			return Math.abs(lat) > 90 || Math.abs(lng) > 180 || lat == -1 && lng == -1 ? null : new double[] {lat, lng};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in km, as the app's AppHelper.getDistance computes it. */
	private static double km(double[] p, double lat, double lng) {
		double dLat = Math.toRadians(lat - p[0]), dLng = Math.toRadians(lng - p[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Distance as list rows show it: "850m" or "3.2km", empty when the position is unknown. */
	private static String dist(double[] p, Car c) {
		if (p == null)
			return "";
		double k = km(p, c.lat, c.lng);
		return k < 1 ? Math.round(k * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", k);
	}

	private User user(JSONObject d) {
		User u = users.get(i(d, "cuid", 0));
		if (u == null)
			throw fail("用户不存在，请重新登录");
		return u;
	}

	private Car car(int id) {
		Car c = cars.get(id);
		if (c == null || c.status == DELETED)
			throw fail("车辆不存在");
		return c;
	}

	private Order order(String id) {
		Order o = id.matches("\\d{1,9}") ? orders.get(Integer.parseInt(id)) : null;
		if (o == null)
			throw fail("订单不存在");
		return o;
	}

	private void msg(int cuid, int type, String title, String content) {
		msgs.add(new Msg(cuid, type, title, content, now()));
	}

	private static boolean has(Map<String, Upload> up, String name) {
		return up.containsKey(name) && up.get(name).data().length > 0;
	}

	/** Keeps an uploaded file and answers its relative address, files/<name>. */
	private String store(Map<String, Upload> up, String name, String tip) {
		if (!has(up, name))
			throw fail(tip);
		Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(up.get(name).filename());
		String ext = m.find() ? "." + m.group(1).toLowerCase(Locale.ROOT) : ".jpg";
		String path = "files/up" + nextFile++ + "_" + name.replace("_path", "") + ext;
		files.put(path, up.get(name).data());
		return path;
	}

	private static <T> T bean(Object json, Class<T> type) {
		return JSON.parseObject(JSON.toJSONString(json), type, Feature.SupportNonPublicField);
	}

	private static List<String> pics(Car c) {
		return List.of(c.car0_path, c.car1_path, c.car2_path, c.car3_path, c.drivecard0_path, c.drivecard1_path);
	}

	/** A small PNG for a seeded picture path, coloured by the path. */
	private void placeholder(String path) {
		if (path == null || !path.startsWith("files/") || files.containsKey(path))
			return;
		int w = 240, h = 135, rgb = path.hashCode() & 0x7f7f7f;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				boolean band = y > h / 2 && y < h * 3 / 4 && x > w / 6 && x < w * 5 / 6;
				int shade = band ? 0 : y * 100 / h;
				raw.write(((rgb >> 16) & 255) + shade);
				raw.write(((rgb >> 8) & 255) + shade);
				raw.write((rgb & 255) + shade);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(z)) {
			raw.writeTo(out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		files.put(path, png.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(ISO_8859_1));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
