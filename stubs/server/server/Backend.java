package server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * Stand-in for the platform's backend: serves the paths the owner's app calls
 * on a loopback port, with its state in memory.
 */
public class Backend {

	interface Handler {
		JSONObject handle(JSONObject q);
	}

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private NanoHTTPD http;
	private int fileCount;

	static class Owner {
		int id;
		String mobile;
		String password;
		String deviceToken;
		String token;
	}

	private final Map<String, Owner> owners = new HashMap<String, Owner>();
	private final Map<Integer, Owner> ownersById = new HashMap<Integer, Owner>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> sentCodes = new HashMap<String, String>();
	private int lastOwnerId;

	public Backend() {
		on("sms/regist/getValiCode.htm", this::getValiCode);
		on("owner/regist.htm", this::regist);
		on("owner/updatePwd.htm", this::updatePwd);
		on("owner/login.htm", this::login);
	}

	private void on(String path, Handler handler) {
		handlers.put(path, handler);
	}

	public Backend start(int port) throws IOException {
		http = new NanoHTTPD("127.0.0.1", port) {
			@Override
			public Response serve(IHTTPSession session) {
				return Backend.this.serve(session);
			}

			@Override
			protected boolean useGzipWhenAccepted(Response r) {
				return false;
			}
		};
		http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		return this;
	}

	public int port() {
		return http.getListeningPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop();
	}

	public static void main(String[] args) throws Exception {
		Backend backend = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(backend.url());
		Thread.currentThread().join();
	}

	// ---- HTTP

	private Response serve(IHTTPSession session) {
		String path = session.getUri();
		if (path.startsWith("/proxy/")) {
			path = path.substring(6);
		}
		if (path.startsWith("/files/")) {
			return file(path.substring(7));
		}
		JSONObject q;
		try {
			// read the body even for an unknown path, so a kept-alive connection stays in step
			q = request(session);
		} catch (Exception e) {
			return NanoHTTPD.newFixedLengthResponse(Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, "Bad Request: " + e);
		}
		Handler handler = handlers.get(path.substring(1));
		if (handler == null) {
			return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
		}
		JSONObject answer;
		synchronized (this) {
			answer = tokenOk(q) ? handler.handle(q) : fail(2, "登录已过期，请重新登录");
		}
		return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", JSON.toJSONString(answer));
	}

	/**
	 * The JSON body's keys, or the form fields (keys ending in [] or repeated as JSONArray)
	 * with each uploaded file's URL under its field name (a file field's name must not end in a digit).
	 */
	private JSONObject request(IHTTPSession session) throws Exception {
		Map<String, String> headers = session.getHeaders();
		String type = headers.get("content-type");
		if (type != null && !type.toLowerCase().contains("charset")) {
			headers.put("content-type", type + "; charset=UTF-8");
		}
		Map<String, String> uploads = new HashMap<String, String>();
		if (session.getMethod() == NanoHTTPD.Method.POST) {
			session.parseBody(uploads);
		}
		JSONObject q = new JSONObject();
		for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
			List<String> values = e.getValue();
			if (e.getKey().endsWith("[]") || values.size() > 1) {
				JSONArray array = new JSONArray();
				array.addAll(values);
				q.put(e.getKey(), array);
			} else {
				q.put(e.getKey(), values.isEmpty() ? "" : values.get(0));
			}
		}
		String body = uploads.remove("postData");
		if (body != null && !body.trim().isEmpty()) {
			q.putAll(JSON.parseObject(body));
		}
		// NanoHTTPD appends the file part's index (1, 2, ...) to the name of every file part after the first
		List<String> keys = new ArrayList<String>(uploads.keySet());
		keys.sort(Comparator.comparingInt(Backend::fileIndex));
		Set<String> fields = new HashSet<String>();
		for (String key : keys) {
			String name = (String) q.remove(key);
			int dot = name == null ? -1 : name.lastIndexOf('.');
			String url = storeFile(dot < 0 ? "" : name.substring(dot), Files.readAllBytes(Paths.get(uploads.get(key))));
			String field = key.replaceFirst("\\d+$", "");
			if (fields.add(field)) {
				q.put(field, url);
			} else if (q.get(field) instanceof JSONArray) {
				q.getJSONArray(field).add(url);
			} else {
				JSONArray array = new JSONArray();
				array.add(q.get(field));
				array.add(url);
				q.put(field, array);
			}
		}
		return q;
	}

	private static int fileIndex(String key) {
		Matcher m = Pattern.compile("\\d+$").matcher(key);
		return m.find() ? Integer.parseInt(m.group()) : 0;
	}

	private synchronized String storeFile(String ext, byte[] data) {
		String name = ++fileCount + ext;
		files.put(name, data);
		return url() + "/files/" + name;
	}

	private synchronized Response file(String name) {
		byte[] data = files.get(name);
		if (data == null) {
			return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
		}
		return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(name), new java.io.ByteArrayInputStream(data), data.length);
	}

	private static JSONObject ok(String msg, Object data) {
		JSONObject answer = new JSONObject();
		answer.put("result", 0);
		answer.put("msg", msg);
		answer.put("data", data);
		return answer;
	}

	private static JSONObject fail(int result, String msg) {
		JSONObject answer = new JSONObject();
		answer.put("result", result);
		answer.put("msg", msg);
		return answer;
	}

	/** A call carrying userId or userToken must carry the token login gave that owner. */
	private boolean tokenOk(JSONObject q) {
		if (!q.containsKey("userId") && !q.containsKey("userToken")) {
			return true;
		}
		Owner owner;
		try {
			owner = ownersById.get(Integer.parseInt(q.getString("userId").trim()));
		} catch (Exception e) {
			return false;
		}
		return owner != null && owner.token != null && owner.token.equals(q.getString("userToken"));
	}

	// ---- accounts

	private JSONObject getValiCode(JSONObject q) {
		String tele = q.getString("tele");
		if (tele == null || !tele.matches("\\d{11}")) {
			return fail(1, "请输入正确的手机号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(tele, code);
		sentCodes.put(tele, code);
		System.out.println("SMS code for " + tele + ": " + code);
		return ok("验证码已发送", null);
	}

	private boolean codeOk(String mobile, String code) {
		return mobile != null && code != null && code.equals(smsCodes.get(mobile));
	}

	private JSONObject regist(JSONObject q) {
		JSONObject o = q.getJSONObject("owner");
		if (o == null) {
			o = new JSONObject();
		}
		String mobile = o.getString("mobile");
		String password = o.getString("password");
		if (!codeOk(mobile, q.getString("valiCode"))) {
			return fail(1, "验证码错误");
		}
		if (owners.containsKey(mobile)) {
			return fail(3, "该手机号已注册");
		}
		if (password == null || password.isEmpty()) {
			return fail(4, "请输入密码");
		}
		smsCodes.remove(mobile);
		addOwner(mobile, password).deviceToken = o.getString("deviceToken");
		return ok("注册成功", null);
	}

	private Owner addOwner(String mobile, String password) {
		Owner owner = new Owner();
		owner.id = ++lastOwnerId;
		owner.mobile = mobile;
		owner.password = password;
		owners.put(mobile, owner);
		ownersById.put(owner.id, owner);
		return owner;
	}

	private JSONObject updatePwd(JSONObject q) {
		String mobile = q.getString("mobile");
		String password = q.getString("password");
		if (!codeOk(mobile, q.getString("valiCode"))) {
			return fail(1, "验证码错误");
		}
		Owner owner = owners.get(mobile);
		if (owner == null) {
			return fail(5, "该手机号未注册");
		}
		if (password == null || password.isEmpty()) {
			return fail(4, "请输入密码");
		}
		smsCodes.remove(mobile);
		owner.password = password;
		return ok("修改成功", null);
	}

	private JSONObject login(JSONObject q) {
		Owner owner = owners.get(q.getString("mobile"));
		if (owner == null || !owner.password.equals(q.getString("password"))) {
			return fail(6, "账号或密码错误");
		}
		owner.token = UUID.randomUUID().toString().replace("-", "");
		if (q.getString("deviceToken") != null) {
			owner.deviceToken = q.getString("deviceToken");
		}
		JSONObject data = new JSONObject();
		data.put("id", owner.id);
		data.put("token", owner.token);
		data.put("mobile", owner.mobile);
		data.put("password", owner.password);
		return ok("登录成功", data);
	}

	// ---- for tests

	/** An owner who registered earlier; gives the owner's id. */
	public synchronized int register(String mobile, String password) {
		return addOwner(mobile, password).id;
	}

	public synchronized String smsCode(String mobile) {
		return sentCodes.get(mobile);
	}

	public synchronized int ownerId(String mobile) {
		Owner owner = owners.get(mobile);
		return owner == null ? -1 : owner.id;
	}

	public synchronized String token(int ownerId) {
		Owner owner = ownersById.get(ownerId);
		return owner == null ? null : owner.token;
	}
}
