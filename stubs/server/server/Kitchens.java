package server;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The backend stand-in's paths for the owner's profile and the kitchen: create, update, submit. */
class Kitchens {

	private final Backend b;

	Kitchens(Backend b) {
		this.b = b;
		b.on("owner/get.htm", this::get);
		b.on("owner/updateOwnerInfo.htm", this::updateOwnerInfo);
		b.on("kitchen/create.htm", this::create);
		b.on("kitchen/update.htm", this::update);
		b.on("kitchen/submit.htm", this::submit);
	}

	private JSONObject get(JSONObject q) {
		Backend.Owner owner = b.owner(q);
		if (owner == null) {
			return Backend.fail(2, "登录已过期，请重新登录");
		}
		JSONObject data = new JSONObject();
		data.put("id", owner.id);
		data.put("mobile", owner.mobile);
		data.put("name", owner.name);
		data.put("sex", owner.sex);
		data.put("birthday", owner.birthday);
		data.put("hometown", owner.hometown);
		data.put("selfIntro", owner.selfIntro);
		data.put("image", owner.image);
		data.put("idcardFront", owner.idcardFront);
		data.put("healthCard", owner.healthCard);
		return Backend.ok("成功", data);
	}

	/** The owner's fields as owner.<field>; a picture comes as an uploaded file, or as the URL it had. */
	private JSONObject updateOwnerInfo(JSONObject q) {
		Backend.Owner owner = b.owner(q);
		if (owner == null || q.getIntValue("owner.id") != owner.id) {
			return Backend.fail(3, "只能修改自己的资料");
		}
		if (blank(q.getString("owner.name"))) {
			return Backend.fail(4, "请填写姓氏");
		}
		owner.name = q.getString("owner.name");
		owner.sex = q.getIntValue("owner.sex");
		owner.birthday = q.getString("owner.birthday");
		owner.hometown = q.getString("owner.hometown");
		owner.selfIntro = q.getString("owner.selfIntro");
		owner.image = picture(q, "image", owner.image);
		owner.idcardFront = picture(q, "idcardFront", owner.idcardFront);
		owner.healthCard = picture(q, "healthCard", owner.healthCard);
		return Backend.ok("更新成功", null);
	}

	private static String picture(JSONObject q, String field, String before) {
		if (!blank(q.getString(field))) {
			return q.getString(field);
		}
		return blank(q.getString("owner." + field)) ? before : q.getString("owner." + field);
	}

	/** An owner has one kitchen: its fields come as kitchen.<field>, its pictures as the files uploaded as image. */
	private JSONObject create(JSONObject q) {
		int ownerId = q.getIntValue("userId");
		if (!b.kitchensOf(ownerId).isEmpty()) {
			return Backend.fail(3, "您已经创建过厨房了");
		}
		if (blank(q.getString("kitchen.name"))) {
			return Backend.fail(4, "请输入厨房名称");
		}
		int id = b.addKitchen(ownerId, null, null, 0);
		Backend.Kitchen kitchen = b.kitchensOf(ownerId).get(0);
		fill(kitchen, q);
		kitchen.image = join(null, uploads(q));
		JSONObject data = new JSONObject();
		data.put("id", id);
		return Backend.ok("创建成功", data);
	}

	/** The pictures it keeps come as kitchen.image, the new ones as files; an open or closed kitchen stays as it is. */
	private JSONObject update(JSONObject q) {
		Backend.Kitchen kitchen = null;
		for (Backend.Kitchen each : b.kitchensOf(q.getIntValue("userId"))) {
			if (each.id == q.getIntValue("kitchen.id")) {
				kitchen = each;
			}
		}
		if (kitchen == null) {
			return Backend.fail(5, "厨房不存在");
		}
		if (kitchen.status == 1 || kitchen.status == 2) {
			return Backend.fail(6, "暂时不能编辑厨房");
		}
		fill(kitchen, q);
		kitchen.image = join(q.getString("kitchen.image"), uploads(q));
		return Backend.ok("更新成功", null);
	}

	private JSONObject submit(JSONObject q) {
		Backend.Kitchen kitchen = b.kitchen(q);
		if (kitchen == null) {
			return Backend.fail(5, "厨房不存在");
		}
		if (kitchen.status == 3) {
			return Backend.fail(7, "您提交的厨房正在审核中~");
		}
		if (kitchen.status != 0) {
			return Backend.fail(8, "厨房已通过审核");
		}
		kitchen.status = 3;
		return Backend.ok("提交成功，请等待审核", null);
	}

	/** Sets the fields the form sends; id, owner, status and pictures are the server's to set. */
	private static void fill(Backend.Kitchen kitchen, JSONObject q) {
		for (Field field : Backend.Kitchen.class.getDeclaredFields()) {
			String key = "kitchen." + field.getName();
			if (!q.containsKey(key) || field.getName().matches("id|ownerId|status|image")) {
				continue;
			}
			try {
				field.set(kitchen, field.getType() == int.class ? (Object) q.getIntValue(key) : q.getString(key));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The URLs of the picture files uploaded as image. */
	private static List<String> uploads(JSONObject q) {
		Object value = q.get("image");
		List<String> urls = new ArrayList<String>();
		if (value instanceof JSONArray) {
			for (Object each : (JSONArray) value) {
				urls.add(each.toString());
			}
		} else if (value != null) {
			urls.add(value.toString());
		}
		return urls;
	}

	private static String join(String kept, List<String> added) {
		List<String> all = new ArrayList<String>();
		if (!blank(kept)) {
			all.add(kept);
		}
		all.addAll(added);
		return String.join(",", all);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
