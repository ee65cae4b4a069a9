package server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The backend stand-in's paths for the home screen: figures, kitchen open and close, messages, app version. */
class Home {

	/** The order states the app counts as turnover (its turnover screen asks for these). */
	static final List<Integer> TURNOVER_STATUS = Arrays.asList(1, 2, 4, 5, 8, 9);
	static final int PAGE = 10;

	private final Backend b;

	Home(Backend b) {
		this.b = b;
		b.on("owner/getHomeInfo.htm", this::getHomeInfo);
		b.on("kitchen/open.htm", q -> setStatus(q, 1, "开店成功"));
		b.on("kitchen/close.htm", q -> setStatus(q, 2, "关店成功"));
		b.on("app/version.htm", this::version);
		b.on("message/getOwner.htm", this::messages);
	}

	private static long day(int plus) {
		return LocalDate.now().plusDays(plus).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * The owner's dishes in all kitchens, the orders dining today and tomorrow, and today's turnover: the
	 * dishes' price and the delivery price of today's orders in the states the app counts as turnover.
	 */
	private JSONObject getHomeInfo(JSONObject q) {
		List<Integer> mine = new ArrayList<Integer>();
		for (Backend.Kitchen kitchen : b.kitchensOf(q.getIntValue("userId"))) {
			mine.add(kitchen.id);
		}
		int menuCount = 0;
		for (Backend.Dish dish : b.dishes) {
			if (mine.contains(dish.kitchenId)) {
				menuCount++;
			}
		}
		int orderCount = 0, tomorrowOrderCount = 0;
		double turnover = 0;
		for (Backend.Order order : b.orders) {
			if (!mine.contains(order.kitchenId)) {
				continue;
			}
			if (order.diningTime >= day(0) && order.diningTime < day(1)) {
				orderCount++;
				if (TURNOVER_STATUS.contains(order.status)) {
					turnover += order.menuPrice() + order.deliveryPrice;
				}
			} else if (order.diningTime >= day(1) && order.diningTime < day(2)) {
				tomorrowOrderCount++;
			}
		}
		JSONObject data = new JSONObject();
		data.put("menuCount", menuCount);
		data.put("orderCount", orderCount);
		data.put("tomorrowOrderCount", tomorrowOrderCount);
		data.put("turnover", turnover);
		return Backend.ok("成功", data);
	}

	/** Opens (1) or closes (2) the owner's kitchen once the platform has approved it. */
	private JSONObject setStatus(JSONObject q, int status, String msg) {
		Backend.Kitchen kitchen = b.kitchen(q);
		if (kitchen == null) {
			return Backend.fail(1, "厨房不存在");
		}
		if (kitchen.status != 1 && kitchen.status != 2) {
			return Backend.fail(3, "厨房尚未通过审核");
		}
		kitchen.status = status;
		return Backend.ok(msg, null);
	}

	/** The version the platform published and its apk's URL (no apk until it publishes one). */
	private JSONObject version(JSONObject q) {
		JSONObject data = new JSONObject();
		data.put("android_owner_version", b.version);
		data.put("android_owner_url", b.versionUrl);
		data.put("android_owner_forced", 0);
		return Backend.ok("成功", data);
	}

	/** The owner's messages, newest first, a page at a time (pn from 1). */
	private JSONObject messages(JSONObject q) {
		List<Backend.Note> notes = new ArrayList<Backend.Note>();
		for (Backend.Note note : b.messages) {
			if (note.ownerId == q.getIntValue("userId")) {
				notes.add(note);
			}
		}
		notes.sort((x, y) -> Long.compare(y.createTime, x.createTime));
		int from = (Math.max(q.getIntValue("pn"), 1) - 1) * PAGE;
		JSONArray data = new JSONArray();
		for (int i = from; i < notes.size() && i < from + PAGE; i++) {
			JSONObject message = new JSONObject();
			message.put("content", notes.get(i).content);
			message.put("createTime", notes.get(i).createTime);
			data.add(message);
		}
		return Backend.ok("成功", data);
	}
}
