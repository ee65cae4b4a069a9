package server;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The backend stand-in's paths for orders: lists, details, accept, reject, delivery, dishes to cook. */
class Orders {

	/** Orders answered per page (pn). */
	private static final int PAGE = 20;

	private final Backend b;

	Orders(Backend b) {
		this.b = b;
		b.on("order/getOwner.htm", this::getOwner);
		b.on("order/ownerDetail.htm", this::ownerDetail);
		b.on("order/accept.htm", this::accept);
		b.on("order/reject.htm", this::reject);
		b.on("order/delivery.htm", this::delivery);
		b.on("order/getCookMenus.htm", this::getCookMenus);
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** An array the request names, or null when absent (no filter). */
	private static JSONArray array(JSONObject q, String key) {
		Object value = q.containsKey(key) ? q.get(key) : q.get(key + "[]");
		if (value == null || value instanceof JSONArray) {
			return (JSONArray) value;
		}
		JSONArray array = new JSONArray();
		array.add(value);
		return array;
	}

	private static boolean has(JSONArray filter, int value) {
		if (filter == null) {
			return true;
		}
		for (int i = 0; i < filter.size(); i++) {
			if (filter.getIntValue(i) == value) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray details(Backend.Order order) {
		JSONArray details = new JSONArray();
		for (Backend.Item item : order.details) {
			details.add(Backend.json(item));
		}
		return details;
	}

	/** The order that orderId names when it belongs to one of the calling owner's kitchens, else null. */
	private Backend.Order order(JSONObject q) {
		for (Backend.Kitchen kitchen : b.kitchensOf(q.getIntValue("userId"))) {
			for (Backend.Order order : b.orders) {
				if (order.kitchenId == kitchen.id && order.id == q.getIntValue("orderId")) {
					return order;
				}
			}
		}
		return null;
	}

	/**
	 * The owner's orders whose dining day lies from startDate to endDate (endDate "" means startDate's day
	 * alone; startDate "" means no lower bound), with the status and deliveryType asked for, and their sums.
	 */
	private JSONObject getOwner(JSONObject q) {
		if (b.owner(q) == null) {
			return Backend.fail(2, "请先登录");
		}
		String start = q.getString("startDate");
		String end = empty(q.getString("endDate")) ? start : q.getString("endDate");
		JSONArray status = array(q, "status");
		JSONArray deliveryType = array(q, "deliveryType");
		int skip = (Math.max(q.getIntValue("pn"), 1) - 1) * PAGE;
		JSONArray orders = new JSONArray();
		int deliveryPrice = 0, menuPrice = 0;
		for (Backend.Kitchen kitchen : b.kitchensOf(b.owner(q).id)) {
			for (Backend.Order order : b.orders) {
				String day = day(order.diningTime);
				if (order.kitchenId != kitchen.id || !has(status, order.status) || !has(deliveryType, order.deliveryType)
						|| !empty(start) && day.compareTo(start) < 0 || !empty(end) && day.compareTo(end) > 0
						|| skip-- > 0 || orders.size() == PAGE) {
					continue;
				}
				JSONObject user = new JSONObject();
				user.put("name", order.userName);
				user.put("image", order.userImage);
				user.put("mobile", order.userMobile);
				JSONObject o = Backend.json(order);
				o.put("user", user);
				o.put("details", details(order));
				o.put("menuPrice", order.menuPrice());
				orders.add(o);
				deliveryPrice += order.deliveryPrice;
				menuPrice += order.menuPrice();
			}
		}
		JSONObject data = new JSONObject();
		data.put("orders", orders);
		data.put("deliveryPrice", deliveryPrice);
		data.put("menuPrice", menuPrice);
		data.put("couponPrice", 0);
		data.put("price", deliveryPrice + menuPrice);
		return Backend.ok("成功", data);
	}

	private JSONObject ownerDetail(JSONObject q) {
		Backend.Order order = order(q);
		if (order == null) {
			return Backend.fail(1, "订单不存在");
		}
		JSONObject data = Backend.json(order);
		data.put("details", details(order));
		data.put("price", order.menuPrice() + order.deliveryPrice);
		return Backend.ok("成功", data);
	}

	private JSONObject accept(JSONObject q) {
		Backend.Order order = order(q);
		if (order == null) {
			return Backend.fail(1, "订单不存在");
		}
		if (order.status != 1) {
			return Backend.fail(3, "该订单已处理");
		}
		order.status = 2;
		return Backend.ok("接单成功", null);
	}

	/** A rejected order goes straight to refunded (8), the tab that lists it. */
	private JSONObject reject(JSONObject q) {
		Backend.Order order = order(q);
		if (order == null) {
			return Backend.fail(1, "订单不存在");
		}
		if (order.status != 1) {
			return Backend.fail(3, "该订单已处理");
		}
		order.status = 8;
		return Backend.ok("已拒单", null);
	}

	/** Hands an accepted delivery order over: to the platform (deliveryType 0) or to the owner (2). */
	private JSONObject delivery(JSONObject q) {
		Backend.Order order = order(q);
		if (order == null) {
			return Backend.fail(1, "订单不存在");
		}
		if (order.status != 2) {
			return Backend.fail(3, "只有已接单的订单才能配送");
		}
		int type = q.getIntValue("deliveryType");
		if (order.deliveryType == 1) {
			return Backend.fail(4, "自取订单无需配送");
		}
		if (type != 0 && type != 2) {
			return Backend.fail(5, "配送方式错误");
		}
		order.status = 4;
		order.deliveryType = type;
		return Backend.ok(type == 0 ? "已交给平台配送" : "请您亲自配送", null);
	}

	/** The dishes of the owner's accepted orders (status 2) for the dining day diningDate. */
	private JSONObject getCookMenus(JSONObject q) {
		if (b.owner(q) == null) {
			return Backend.fail(2, "请先登录");
		}
		JSONArray data = new JSONArray();
		for (Backend.Kitchen kitchen : b.kitchensOf(b.owner(q).id)) {
			for (Backend.Order order : b.orders) {
				if (order.kitchenId != kitchen.id || order.status != 2 || !day(order.diningTime).equals(q.getString("diningDate"))) {
					continue;
				}
				for (Backend.Item item : order.details) {
					JSONObject dish = new JSONObject();
					dish.put("orderId", order.id);
					dish.put("name", item.name);
					dish.put("amount", item.amount);
					dish.put("createTime", order.createTime);
					dish.put("diningTime", order.diningTime);
					data.add(dish);
				}
			}
		}
		return Backend.ok("成功", data);
	}
}
