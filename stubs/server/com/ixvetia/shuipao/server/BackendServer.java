// Stand-in for the app's backend: an in-process HTTP server on 127.0.0.1 answering every app/<module>/<action>.do the app posts.
package com.ixvetia.shuipao.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps users, SMS codes, constructions and pictures in memory; projects and messages come from
 * stubs/server/seed.json (read relative to the working directory, the project folder).
 * Replies are {"error":1|0,"msg":..,"result":..}, field names as the app's beans.
 */
public class BackendServer {

	/** One registered user: the password is the MD5 the app posts; profile holds what appgetUserInfo answers. */
	public static class User {
		public final int userId;
		public String password;
		public int type = 1;
		public final Map<String, String> profile = new LinkedHashMap<>();

		User(int userId) {
			this.userId = userId;
		}
	}

	private static final Pattern ACTION = Pattern.compile("app/([^/]+)/([^/]+)\\.do$");
	private static final Set<String> NUMBERS = Set.of("userId", "type", "objectSid", "status", "isNendPersonId",
			"lat", "lng", "constructId", "infoId");
	private static final Set<String> NONE = Set.of("", "null");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final List<JsonObject> projects = new ArrayList<>();
	private final List<JsonObject> messages = new ArrayList<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final List<Map<String, String>> constructions = new ArrayList<>();
	private final Map<Integer, byte[]> pictures = new LinkedHashMap<>();
	private int nextUserId = 1, nextObjectSid = 1, nextPicId = 1;
	private int versionCode = 1;
	private String appVersion = "1.0", updateMessage = "当前已是最新版本", apkHost;
	private HttpServer http;

	public BackendServer() {
		try {
			JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
			seed.getAsJsonArray("projects").forEach(e -> projects.add(e.getAsJsonObject()));
			seed.getAsJsonArray("messages").forEach(e -> messages.add(e.getAsJsonObject()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("后台已启动：" + server.url());
	}

	/** Listens on 127.0.0.1 at port (0: any free port). */
	public BackendServer start(int port) {
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	public synchronized User user(String phone) {
		return users.get(phone);
	}

	/** Registers a user as appRegister does (password is the MD5 hex). */
	public synchronized User addUser(String phone, String md5Password, String companyName) {
		User u = new User(nextUserId++);
		u.password = md5Password;
		u.profile.put("phoneNumber", phone);
		if (companyName != null)
			u.profile.put("companyName", companyName);
		u.profile.put("constructId", String.valueOf(u.userId));
		users.put(phone, u);
		return u;
	}

	public synchronized List<Map<String, String>> constructions() {
		List<Map<String, String>> copy = new ArrayList<>();
		constructions.forEach(c -> copy.add(new LinkedHashMap<>(c)));
		return copy;
	}

	public synchronized byte[] picture(int id) {
		return pictures.get(id);
	}

	/** What getAppUpdateMessage announces; the message must hold no ASCII ',' or ':' (the app splits on them). */
	public synchronized void setLatestVersion(int versionCode, String appVersion, String updateMessage) {
		this.versionCode = versionCode;
		this.appVersion = appVersion;
		this.updateMessage = updateMessage;
	}

	/** The host getAppUpdateMessage names for the APK, e.g. "http://download.example" (null: this server). */
	public synchronized void setApkHost(String host) {
		apkHost = host;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Matcher m = ACTION.matcher(path);
		if (m.find()) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject reply;
			try {
				reply = answer(m.group(2), condition(body));
			} catch (RuntimeException e) {
				reply = reply(0, "参数错误");
			}
			send(ex, reply == null ? 404 : 200, "application/json; charset=UTF-8",
					gson.toJson(reply == null ? reply(0, "接口不存在") : reply).getBytes(StandardCharsets.UTF_8));
		} else if (path.matches("/pic/\\d+\\.png") && pictures.containsKey(Integer.valueOf(path.replaceAll("\\D", "")))) {
			send(ex, 200, "image/png", pictures.get(Integer.valueOf(path.replaceAll("\\D", ""))));
		} else if (path.startsWith("/apk/")) {
			send(ex, 200, "application/vnd.android.package-archive",
					("示例安装包 " + appVersion + " (" + versionCode + ")").getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain; charset=UTF-8", "未找到".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The form field conditionParam, {key:'value',...}, read leniently; "" and "null" values are left out. */
	private static Map<String, String> condition(String body) {
		Map<String, String> p = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0 || !"conditionParam".equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8)))
				continue;
			JsonReader reader = new JsonReader(new StringReader(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)));
			for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
				String v = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : null;
				if (v != null && !NONE.contains(v.trim()))
					p.put(e.getKey(), v.trim());
			}
		}
		return p;
	}

	private static JsonObject reply(int error, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("error", error);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject ok(String msg, JsonElement result) {
		JsonObject o = reply(1, msg);
		o.add("result", result);
		return o;
	}

	/** A stored record as JSON: the bean's int and double fields as numbers (left out when not a number). */
	private static JsonObject json(Map<String, String> fields) {
		JsonObject o = new JsonObject();
		fields.forEach((k, v) -> {
			if (!NUMBERS.contains(k))
				o.addProperty(k, v);
			else if (v.matches("-?\\d+(\\.\\d+)?([eE]-?\\d+)?"))
				o.add(k, new JsonPrimitive(new BigDecimal(v)));
		});
		return o;
	}

	private static boolean sameCity(String a, String b) {
		return a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
	}

	/** City filter: by cityName when posted, else by cityId when posted. */
	private static boolean inCity(Map<String, String> p, String cityName, String cityId) {
		if (p.containsKey("cityName"))
			return cityName != null && sameCity(cityName, p.get("cityName"));
		return !p.containsKey("cityId") || p.get("cityId").equals(cityId);
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : null;
	}

	private User byId(String userId) {
		return users.values().stream().filter(u -> String.valueOf(u.userId).equals(userId)).findFirst().orElse(null);
	}

	private Map<String, String> construction(String objectSid) {
		return constructions.stream().filter(c -> c.get("objectSid").equals(objectSid)).findFirst().orElse(null);
	}

	private boolean codeOk(String phone, String code) {
		return phone != null && code != null && code.equals(codes.get(phone));
	}

	/** The reply to one action, or null for an action this server does not know. */
	private JsonObject answer(String action, Map<String, String> p) {
		String phone = p.get("phoneNumber");
		User user = phone != null && !p.containsKey("userId") ? users.get(phone) : byId(p.get("userId"));
		switch (action) {
		case "sendIdentifyingCode": {
			if (p.get("phone") == null)
				return reply(0, "请输入手机号码");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(p.get("phone"), code);
			JsonObject o = reply(1, "验证码已发送：" + code);
			o.addProperty("yzCode", code);
			return o;
		}
		case "appvalidateCode":
			return codeOk(phone, p.get("code")) ? reply(1, "验证码正确") : reply(0, "验证码错误");
		case "appForgetIsValiatePhone":
			return users.containsKey(phone) ? reply(1, "该手机号已注册") : reply(0, "该手机号未注册");
		case "appModifyPhoneIsValiatePhone":
			return users.containsKey(phone) ? reply(0, "该手机号已注册") : reply(1, "该手机号未注册");
		case "appRegister":
			if (phone == null || p.get("password") == null)
				return reply(0, "请填写手机号和密码");
			if (users.containsKey(phone))
				return reply(0, "该手机号已注册");
			if (!codeOk(phone, p.get("code")))
				return reply(0, "验证码错误");
			addUser(phone, p.get("password"), p.get("companyName"));
			codes.remove(phone);
			return reply(1, "注册成功");
		case "appLogin": {
			if (user == null)
				return reply(0, "该手机号未注册");
			if (!user.password.equals(p.get("password")))
				return reply(0, "密码错误");
			JsonObject o = json(Map.of("userId", String.valueOf(user.userId), "phoneNumber", phone,
					"type", String.valueOf(user.type)));
			JsonArray list = new JsonArray();
			list.add(o);
			return ok("登录成功", list);
		}
		case "appForget":
			if (user == null)
				return reply(0, "该手机号未注册");
			if (!codeOk(phone, p.get("code")))
				return reply(0, "验证码错误");
			user.password = p.get("password");
			codes.remove(phone);
			return reply(1, "密码重置成功，");
		case "appModifyPassword":
			if (user == null)
				return reply(0, "用户不存在");
			if (!user.password.equals(p.get("password")))
				return reply(0, "原密码错误");
			user.password = p.get("newPassword");
			return reply(1, "密码修改成功");
		case "appModifyPhone": {
			if (user == null)
				return reply(0, "用户不存在");
			String old = user.profile.get("phoneNumber");
			if (!user.password.equals(p.get("password")))
				return reply(0, "密码错误");
			if (!codeOk(old, p.get("oldcode")) || !codeOk(phone, p.get("code")))
				return reply(0, "验证码错误");
			if (users.containsKey(phone))
				return reply(0, "该手机号已注册");
			users.remove(old);
			users.put(phone, user);
			user.profile.put("phoneNumber", phone);
			codes.remove(old);
			codes.remove(phone);
			return reply(1, "手机号修改成功");
		}
		case "appgetUserInfo": {
			if (user == null)
				return reply(0, "用户不存在");
			JsonArray list = new JsonArray();
			list.add(json(user.profile));
			return ok("查询成功", list);
		}
		case "appUpdateOneConstruction":
			if (user == null)
				return reply(0, "用户不存在");
			if (p.get("opType") == null)
				return reply(0, "缺少修改类型");
			p.keySet().stream().filter(k -> !k.equals("userId") && !k.equals("opType"))
					.forEach(k -> user.profile.put(k, p.get(k)));
			return reply(1, "修改成功");
		case "appUpdateConstructionPic": {
			User owner = user != null ? user : users.values().stream()
					.filter(u -> u.profile.get("constructId").equals(p.get("constructionId"))).findFirst().orElse(null);
			String field = Map.of("1", "txUrl", "2", "cardUrl", "3", "contractUrl").get(p.getOrDefault("opType", ""));
			if (owner == null)
				return reply(0, "用户不存在");
			if (field == null || p.get("fileContent") == null)
				return reply(0, "图片类型错误");
			int id = nextPicId++;
			pictures.put(id, Base64.getMimeDecoder().decode(p.get("fileContent")));
			owner.profile.put(field, url() + "/pic/" + id + ".png");
			return ok("上传成功", new JsonPrimitive(owner.profile.get(field)));
		}
		case "appSaveConstruction": {
			Map<String, String> c = new LinkedHashMap<>(p);
			c.put("objectSid", String.valueOf(nextObjectSid++));
			c.put("status", c.getOrDefault("statusId", "542"));
			c.remove("statusId");
			c.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			constructions.add(c);
			return reply(1, "541".equals(c.get("status")) ? "发布成功" : "保存成功");
		}
		case "appFindConstruction": {
			JsonArray list = new JsonArray();
			String kw = p.get("companyName");
			for (Map<String, String> c : constructions) {
				User owner = byId(c.get("userId"));
				if ("541".equals(c.get("status")) && inCity(p, c.get("cityName"), c.get("cityId"))
						&& (!p.containsKey("isNendPersonId") || p.get("isNendPersonId").equals(c.get("isNendPersonId")))
						&& (kw == null || c.getOrDefault("projectName", "").contains(kw)
								|| owner != null && owner.profile.getOrDefault("companyName", "").contains(kw)))
					list.add(json(c));
			}
			return ok("查询成功", list);
		}
		case "appFindConstructionOrderByTime": {
			JsonArray list = new JsonArray();
			for (int i = constructions.size() - 1; i >= 0; i--) {
				Map<String, String> c = constructions.get(i);
				if (c.get("userId") != null && c.get("userId").equals(p.get("userId"))
						&& (!p.containsKey("provinceId") || p.get("provinceId").equals(c.get("provinceId")))
						&& (!p.containsKey("cityId") || p.get("cityId").equals(c.get("cityId"))))
					list.add(json(c));
			}
			return ok("查询成功", list);
		}
		case "appUpdateConstructionStatus": {
			Map<String, String> c = construction(p.get("objectSid"));
			if (c == null)
				return reply(0, "项目不存在");
			if ("all".equals(p.get("optype")))
				c.putAll(p);
			else if (!"refstatus".equals(p.get("optype")))
				return reply(0, "操作类型错误");
			c.put("status", p.getOrDefault("statusId", c.get("status")));
			c.remove("statusId");
			c.remove("optype");
			return reply(1, "all".equals(p.get("optype")) ? "修改成功" : "541".equals(c.get("status")) ? "已发布" : "已暂停发布");
		}
		case "appFindProject": {
			JsonArray list = new JsonArray();
			for (JsonObject o : projects)
				if (inCity(p, str(o, "cityName"), str(o, "cityId"))
						&& (p.get("name") == null || str(o, "proName").contains(p.get("name"))))
					list.add(o);
			return ok("查询成功", list);
		}
		case "appFindMessage": {
			JsonArray list = new JsonArray();
			for (JsonObject o : messages)
				if (o.getAsJsonArray("userTypes").asList().stream().anyMatch(t -> t.getAsString().equals(p.get("userType")))) {
					JsonObject row = o.deepCopy();
					row.remove("content");
					list.add(row);
				}
			return ok("查询成功", list);
		}
		case "appFindMessageById":
			for (JsonObject o : messages)
				if (str(o, "infoId").equals(p.get("objectSid"))) {
					JsonArray list = new JsonArray();
					list.add(o);
					return ok("查询成功", list);
				}
			return reply(0, "消息不存在");
		case "getAppUpdateMessage":
			return ok("查询成功", new JsonPrimitive("appVersion:" + appVersion + ",versionCode:" + versionCode
					+ ",ur:" + (apkHost != null ? apkHost : url()) + "/apk/shuipao-" + versionCode + ".apk,updateMessage:" + updateMessage));
		default:
			return null;
		}
	}
}
