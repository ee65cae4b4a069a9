package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
		String name, birthday, hometown, selfIntro, image, idcardFront, healthCard;
		int sex;
	}

	/** status: 0 not submitted, 3 under review, 1 open, 2 closed. */
	static class Kitchen {
		int id, ownerId, status;
		String name, note, image, feature, city, address, timeFrom, timeTo, hobbies, lat, lon, deliveryDistance;
		int byself, byowner, byownerPrice, delivery;
	}

	/** category 1 is a specialty; status 1 on sale, 0 off. */
	static class Dish {
		int id, kitchenId, price, category, amount, surplus, staple, taste, status;
		String name, note, images, feature, menuDate;
	}

	/** status 1 new, 2 accepted, 4 delivering, 5 done, 7 refunding, 8 refunded; deliveryType 0 platform, 1 pick-up, 2 the owner. */
	static class Order {
		int id, kitchenId, status, deliveryType, deliveryPrice;
		String userName, userImage, userMobile, mobile, address, note;
		double lat, lon;
		long diningTime, createTime;
		List<Item> details = new ArrayList<Item>();

		/** What the dishes cost, without the delivery. */
		int menuPrice() {
			int sum = 0;
			for (Item item : details) {
				sum += item.price;
			}
			return sum;
		}
	}

	static class Item {
		int menuId, amount, price;
		String name;
	}

	static class Card {
		int ownerId;
		String cardNo, bank, city, deposit, ownerName, ownerIdcard;
	}

	static class Withdrawal {
		int ownerId;
		String cardNo;
		double amount;
		long time;
	}

	/** type 1 good, 2 middling, 3 bad. */
	static class Comment {
		int kitchenId, type;
		String userName, userImage, content;
		long createTime;
	}

	static class Note {
		int ownerId;
		String content;
		long createTime;
	}

	final List<Kitchen> kitchens = new ArrayList<Kitchen>();
	final List<Dish> dishes = new ArrayList<Dish>();
	final List<Order> orders = new ArrayList<Order>();
	final List<Card> cards = new ArrayList<Card>();
	final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	final List<Comment> comments = new ArrayList<Comment>();
	final List<Note> messages = new ArrayList<Note>();
	/** The version of the owner app that the platform published (at first the app's own, 1.0), and the URL of its apk. */
	String version = "1.0", versionUrl;
	int lastId;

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
		on("kitchen/ownerDetail.htm", this::ownerDetail);
		new Home(this);
		new Kitchens(this);
		new Dishes(this);
		new Orders(this);
		new Money(this);
	}

	void on(String path, Handler handler) {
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
		Response response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", JSON.toJSONString(answer));
		// one connection per call: the app's HTTP client (loopj 1.4.9) can shut down a reused connection under another call
		response.addHeader("Connection", "close");
		response.closeConnection(true);
		return response;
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
		// NanoHTTPD keeps every part that has a content type as a file, numbering the name of each after
		// the first; loopj gives its text fields a content type too: those come with no file name. A part
		// with a file name after the request's first one has a running count added to its own name
		List<String> keys = new ArrayList<String>(uploads.keySet());
		keys.sort(Comparator.comparingInt(Backend::fileIndex));
		Map<String, Integer> seen = new HashMap<String, Integer>();
		for (String key : keys) {
			String field = key.replaceFirst("\\d+$", "");
			List<String> names = session.getParameters().get(field);
			int i = seen.merge(field, 1, Integer::sum) - 1;
			List<String> own = key.equals(field) ? null : session.getParameters().get(key);
			String name = own != null ? own.get(0) : names != null && i < names.size() ? names.get(i) : null;
			// an empty part is kept with no file (path "")
			byte[] data = uploads.get(key).isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(uploads.get(key)));
			Object value = name == null ? new String(data, StandardCharsets.UTF_8)
					: storeFile(name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')), data);
			Object before = i == 0 ? null : q.get(field);
			if (before == null && !field.endsWith("[]")) {
				q.put(field, value);
			} else {
				JSONArray array = before instanceof JSONArray ? (JSONArray) before : new JSONArray();
				if (before != null && array != before) {
					array.add(before);
				}
				array.add(value);
				q.put(field, array);
			}
		}
		return q;
	}

	private static int fileIndex(String key) {
		Matcher m = Pattern.compile("\\d+$").matcher(key);
		return m.find() ? Integer.parseInt(m.group()) : 0;
	}

	synchronized String storeFile(String ext, byte[] data) {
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

	static JSONObject ok(String msg, Object data) {
		JSONObject answer = new JSONObject();
		answer.put("result", 0);
		answer.put("msg", msg);
		answer.put("data", data);
		return answer;
	}

	static JSONObject fail(int result, String msg) {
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

	/** The owner that a call's userId names (its token is checked before any handler runs). */
	Owner owner(JSONObject q) {
		return ownersById.get(q.getIntValue("userId"));
	}

	List<Kitchen> kitchensOf(int ownerId) {
		List<Kitchen> list = new ArrayList<Kitchen>();
		for (Kitchen kitchen : kitchens) {
			if (kitchen.ownerId == ownerId) {
				list.add(kitchen);
			}
		}
		return list;
	}

	/** The kitchen that a call's kitchenId names when it is the calling owner's, else null. */
	Kitchen kitchen(JSONObject q) {
		for (Kitchen kitchen : kitchensOf(q.getIntValue("userId"))) {
			if (kitchen.id == q.getIntValue("kitchenId")) {
				return kitchen;
			}
		}
		return null;
	}

	/** An object's fields as JSON, the way the beans read them. */
	static JSONObject json(Object record) {
		JSONObject object = new JSONObject();
		for (java.lang.reflect.Field field : record.getClass().getDeclaredFields()) {
			try {
				object.put(field.getName(), field.get(record));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return object;
	}

	private JSONObject ownerDetail(JSONObject q) {
		JSONArray data = new JSONArray();
		for (Kitchen kitchen : kitchensOf(q.getIntValue("userId"))) {
			data.add(json(kitchen));
		}
		return ok("成功", data);
	}

	// ---- what comes from outside the owner's app: tests and the start call these

	/** A token for the owner, as a log in hands it out. */
	public synchronized String logIn(int ownerId) {
		Owner owner = ownersById.get(ownerId);
		owner.token = UUID.randomUUID().toString().replace("-", "");
		return owner.token;
	}

	/** A kitchen that the owner made, in the given state (1 once the platform approved it). */
	public synchronized int addKitchen(int ownerId, String name, String address, int status) {
		Kitchen kitchen = new Kitchen();
		kitchen.id = ++lastId;
		kitchen.ownerId = ownerId;
		kitchen.name = name;
		kitchen.address = address;
		kitchen.status = status;
		kitchens.add(kitchen);
		return kitchen.id;
	}

	/** The platform approves a kitchen under review: it opens. */
	public synchronized void approve(int kitchenId) {
		for (Kitchen kitchen : kitchens) {
			if (kitchen.id == kitchenId && kitchen.status == 3) {
				kitchen.status = 1;
			}
		}
	}

	/** A dish of the kitchen, on sale, with its stock as today's remainder. */
	public synchronized int addDish(int kitchenId, String name, int category, int price, int amount) {
		Dish dish = new Dish();
		dish.id = ++lastId;
		dish.kitchenId = kitchenId;
		dish.name = name;
		dish.category = category;
		dish.price = price;
		dish.amount = amount;
		dish.surplus = amount;
		dish.status = 1;
		dishes.add(dish);
		return dish.id;
	}

	/**
	 * A diner orders dishes (menuId, amount, menuId, amount, ...) from a kitchen for a dining time, to be
	 * delivered to the address (deliveryType 0) or picked up (1); the order waits for the owner (status 1).
	 */
	public synchronized int placeOrder(int kitchenId, String diner, String dinerMobile, String address, double lat, double lon,
			long diningTime, int deliveryType, int... menuAmounts) {
		Order order = new Order();
		order.id = ++lastId;
		order.kitchenId = kitchenId;
		order.status = 1;
		order.userName = diner;
		order.userMobile = dinerMobile;
		order.mobile = dinerMobile;
		order.address = address;
		order.lat = lat;
		order.lon = lon;
		order.diningTime = diningTime;
		order.createTime = System.currentTimeMillis();
		order.deliveryType = deliveryType;
		order.deliveryPrice = deliveryType == 1 ? 0 : 5;
		for (int i = 0; i + 1 < menuAmounts.length; i += 2) {
			for (Dish dish : dishes) {
				if (dish.id == menuAmounts[i] && dish.kitchenId == kitchenId) {
					Item item = new Item();
					item.menuId = dish.id;
					item.name = dish.name;
					item.amount = menuAmounts[i + 1];
					item.price = dish.price * item.amount;
					order.details.add(item);
				}
			}
		}
		orders.add(order);
		return order.id;
	}

	/** The platform closes an order as done once the diner has it (status 5). */
	public synchronized void finish(int orderId) {
		for (Order order : orders) {
			if (order.id == orderId) {
				order.status = 5;
			}
		}
	}

	/** A diner reviews a kitchen. */
	public synchronized void addComment(int kitchenId, int type, String diner, String content) {
		Comment comment = new Comment();
		comment.kitchenId = kitchenId;
		comment.type = type;
		comment.userName = diner;
		comment.content = content;
		comment.createTime = System.currentTimeMillis();
		comments.add(comment);
	}

	/** The platform writes to an owner. */
	public synchronized void sendMessage(int ownerId, String content, long createTime) {
		Note note = new Note();
		note.ownerId = ownerId;
		note.content = content;
		note.createTime = createTime;
		messages.add(note);
	}

	/** The platform publishes a version of the owner app with its apk. */
	public synchronized void publish(String version, byte[] apk) {
		this.version = version;
		this.versionUrl = storeFile(".apk", apk);
	}

	/** The diner's note to the kitchen on an order. */
	public synchronized void noteOrder(int orderId, String note) {
		for (Order order : orders) {
			if (order.id == orderId) {
				order.note = note;
			}
		}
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

	public synchronized int kitchenStatus(int kitchenId) {
		for (Kitchen kitchen : kitchens) {
			if (kitchen.id == kitchenId) {
				return kitchen.status;
			}
		}
		return -1;
	}

	public synchronized String token(int ownerId) {
		Owner owner = ownersById.get(ownerId);
		return owner == null ? null : owner.token;
	}
}
