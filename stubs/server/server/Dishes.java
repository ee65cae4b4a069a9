package server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The backend stand-in's paths for dishes and their stock. */
class Dishes {

	private final Backend b;

	Dishes(Backend b) {
		this.b = b;
		b.on("kitchen/menu.htm", this::menu);
		b.on("menu/create.htm", this::create);
		b.on("menu/update.htm", this::update);
		b.on("menu/valid.htm", this::valid);
		b.on("menu/invalid.htm", this::invalid);
		b.on("menu/updateSurplus.htm", q -> stock(q, "surplus"));
		b.on("menu/updateAmount.htm", q -> stock(q, "amount"));
	}

	/** The dish with the given id when it belongs to one of the calling owner's kitchens, else null. */
	private Backend.Dish dish(JSONObject q, String id) {
		for (Backend.Kitchen kitchen : b.kitchensOf(q.getIntValue("userId"))) {
			for (Backend.Dish dish : b.dishes) {
				if (dish.kitchenId == kitchen.id && (dish.id + "").equals(id)) {
					return dish;
				}
			}
		}
		return null;
	}

	private JSONObject menu(JSONObject q) {
		Backend.Kitchen kitchen = b.kitchen(q);
		if (kitchen == null) {
			return Backend.fail(20, "厨房不存在");
		}
		JSONArray data = new JSONArray();
		for (Backend.Dish dish : b.dishes) {
			if (dish.kitchenId == kitchen.id) {
				data.add(Backend.json(dish));
			}
		}
		return Backend.ok("成功", data);
	}

	/** The menu.* fields of a create or update form into the dish; null when one is missing or not a number. */
	private static String fill(Backend.Dish dish, JSONObject q) {
		try {
			dish.price = Integer.parseInt(q.getString("menu.price"));
			dish.amount = Integer.parseInt(q.getString("menu.amount"));
			dish.surplus = Integer.parseInt(q.getString("menu.surplus"));
			dish.category = Integer.parseInt(q.getString("menu.category"));
			dish.staple = Integer.parseInt(q.getString("menu.staple"));
			dish.taste = Integer.parseInt(q.getString("menu.taste"));
			dish.status = Integer.parseInt(q.getString("menu.status"));
		} catch (NumberFormatException e) {
			return "请输入正确的价格和数量";
		}
		if (q.getString("menu.name") == null || q.getString("menu.name").isEmpty()) {
			return "请输入菜品名称";
		}
		dish.name = q.getString("menu.name");
		dish.note = q.getString("menu.note");
		dish.feature = q.getString("menu.feature");
		dish.menuDate = q.getString("menu.menuDate");
		return null;
	}

	private JSONObject create(JSONObject q) {
		Backend.Kitchen kitchen = b.kitchen(q);
		if (kitchen == null) {
			return Backend.fail(20, "厨房不存在");
		}
		String image = q.getString("menuImg");
		if (image == null || image.isEmpty()) {
			return Backend.fail(21, "请添加图片");
		}
		Backend.Dish dish = new Backend.Dish();
		String wrong = fill(dish, q);
		if (wrong != null) {
			return Backend.fail(22, wrong);
		}
		dish.id = ++b.lastId;
		dish.kitchenId = kitchen.id;
		dish.images = image;
		b.dishes.add(dish);
		JSONObject data = new JSONObject();
		data.put("id", dish.id);
		return Backend.ok("添加成功", data);
	}

	private JSONObject update(JSONObject q) {
		Backend.Dish dish = dish(q, q.getString("menu.id"));
		if (dish == null) {
			return Backend.fail(23, "菜品不存在");
		}
		Backend.Dish changed = new Backend.Dish();
		String wrong = fill(changed, q);
		if (wrong != null) {
			return Backend.fail(22, wrong);
		}
		changed.id = dish.id;
		changed.kitchenId = dish.kitchenId;
		String image = q.getString("menuImg");
		changed.images = image == null || image.isEmpty() ? q.getString("menu.images") : image;
		b.dishes.set(b.dishes.indexOf(dish), changed);
		return Backend.ok("修改成功", null);
	}

	/** Puts a dish on sale; a kitchen has at most three specialties on sale. */
	private JSONObject valid(JSONObject q) {
		Backend.Dish dish = dish(q, q.getString("menuId"));
		if (dish == null) {
			return Backend.fail(23, "菜品不存在");
		}
		if (dish.category == 1 && dish.status != 1) {
			int onSale = 0;
			for (Backend.Dish other : b.dishes) {
				if (other.kitchenId == dish.kitchenId && other.category == 1 && other.status == 1) {
					onSale++;
				}
			}
			if (onSale >= 3) {
				return Backend.fail(24, "最多上架三个拿手菜~");
			}
		}
		dish.status = 1;
		return Backend.ok("上架成功", null);
	}

	private JSONObject invalid(JSONObject q) {
		Backend.Dish dish = dish(q, q.getString("menuId"));
		if (dish == null) {
			return Backend.fail(23, "菜品不存在");
		}
		dish.status = 0;
		return Backend.ok("下架成功", null);
	}

	/** Sets the given count (surplus or amount) of each dish in menuList; all or none. */
	private JSONObject stock(JSONObject q, String key) {
		JSONArray menuList = q.getJSONArray("menuList");
		if (menuList == null) {
			return Backend.fail(25, "没有要保存的菜品");
		}
		List<Backend.Dish> found = new ArrayList<Backend.Dish>();
		List<Integer> counts = new ArrayList<Integer>();
		for (int i = 0; i < menuList.size(); i++) {
			JSONObject item = menuList.getJSONObject(i);
			Backend.Dish dish = dish(q, item.getString("id"));
			if (dish == null) {
				return Backend.fail(23, "菜品不存在");
			}
			int count;
			try {
				count = Integer.parseInt(item.getString(key));
			} catch (NumberFormatException e) {
				return Backend.fail(22, "请输入正确的数量");
			}
			if (count < 0) {
				return Backend.fail(22, "数量不能小于零");
			}
			found.add(dish);
			counts.add(count);
		}
		for (int i = 0; i < found.size(); i++) {
			if (key.equals("surplus")) {
				found.get(i).surplus = counts.get(i);
			} else {
				found.get(i).amount = counts.get(i);
			}
		}
		return Backend.ok("保存成功", null);
	}
}
