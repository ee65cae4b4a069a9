package server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The backend stand-in's paths for revenue, withdrawal, bank cards, reviews.
 *
 * How getRevenue.htm computes its six figures, over the orders of all the owner's kitchens that the diner
 * paid and that were not refunded: status 1 new, 2 accepted, 4 delivering, 5 done (any other status, such as
 * 7 refunding or 8 refunded, counts nowhere). For an order, menu price = the sum of its items' prices; the
 * diner paid menu price + deliveryPrice. The delivery fee goes to whoever delivers: the platform's couriers
 * for deliveryType 0, the owner for deliveryType 2 (pick-up, 1, has none). So the kitchen's share of an order is its menu price, plus
 * its deliveryPrice when the owner delivered.
 * - totalTurnover: what the diners paid, menu price + deliveryPrice, summed.
 * - logisticsOut: the deliveryPrice of the orders the platform delivered (passed on to it).
 * - logisticsIn: the deliveryPrice of the orders the owner delivered.
 * - waitSettle: the kitchen's share of the orders not done yet (status 1, 2, 4).
 * - totalWithdraw: the amounts of all the owner's withdrawals.
 * - canExtract: the kitchen's share of the done orders (status 5), less totalWithdraw.
 * withdraw.htm withdraws all of canExtract to the card named, which must be one of the owner's.
 */
class Money {

	private static final int PAGE = 10;

	private final Backend b;

	Money(Backend b) {
		this.b = b;
		b.on("owner/getRevenue.htm", this::getRevenue);
		b.on("owner/withdraw.htm", this::withdraw);
		b.on("ocard/getOwner.htm", this::cards);
		b.on("ocard/save.htm", this::save);
		b.on("ocard/update.htm", this::update);
		b.on("ocard/delete.htm", this::delete);
		b.on("kcomment/getOwner.htm", this::comments);
	}

	private JSONObject revenue(int ownerId) {
		double turnover = 0, out = 0, in = 0, waiting = 0, settled = 0, withdrawn = 0;
		for (Backend.Kitchen kitchen : b.kitchensOf(ownerId)) {
			for (Backend.Order order : b.orders) {
				if (order.kitchenId != kitchen.id || order.status != 1 && order.status != 2 && order.status != 4 && order.status != 5) {
					continue;
				}
				int menu = order.menuPrice();
				turnover += menu + order.deliveryPrice;
				int share = menu;
				if (order.deliveryType == 0) {
					out += order.deliveryPrice;
				} else if (order.deliveryType == 2) {
					in += order.deliveryPrice;
					share += order.deliveryPrice;
				}
				if (order.status == 5) {
					settled += share;
				} else {
					waiting += share;
				}
			}
		}
		for (Backend.Withdrawal withdrawal : b.withdrawals) {
			if (withdrawal.ownerId == ownerId) {
				withdrawn += withdrawal.amount;
			}
		}
		JSONObject data = new JSONObject();
		data.put("canExtract", settled - withdrawn);
		data.put("waitSettle", waiting);
		data.put("totalTurnover", turnover);
		data.put("logisticsOut", out);
		data.put("logisticsIn", in);
		data.put("totalWithdraw", withdrawn);
		return data;
	}

	private JSONObject getRevenue(JSONObject q) {
		return Backend.ok("成功", revenue(b.owner(q).id));
	}

	private Backend.Card card(int ownerId, String cardNo) {
		for (Backend.Card card : b.cards) {
			if (card.ownerId == ownerId && card.cardNo.equals(cardNo)) {
				return card;
			}
		}
		return null;
	}

	private JSONObject withdraw(JSONObject q) {
		int ownerId = b.owner(q).id;
		Backend.Card card = card(ownerId, q.getString("cardNo"));
		if (card == null) {
			return Backend.fail(1, "请选择您的银行卡");
		}
		double amount = revenue(ownerId).getDoubleValue("canExtract");
		if (amount <= 0) {
			return Backend.fail(2, "没有可提现的金额");
		}
		Backend.Withdrawal withdrawal = new Backend.Withdrawal();
		withdrawal.ownerId = ownerId;
		withdrawal.cardNo = card.cardNo;
		withdrawal.amount = amount;
		withdrawal.time = System.currentTimeMillis();
		b.withdrawals.add(withdrawal);
		return Backend.ok("已提现" + amount + "元到" + card.bank + "尾号" + card.cardNo.substring(card.cardNo.length() - 4), null);
	}

	private JSONObject cards(JSONObject q) {
		JSONArray data = new JSONArray();
		for (Backend.Card card : b.cards) {
			if (card.ownerId == b.owner(q).id) {
				data.add(Backend.json(card));
			}
		}
		return Backend.ok("成功", data);
	}

	/** The cards that cardList names: each with its cardNo and, when they are kept, the other fields. */
	private static List<Backend.Card> cardList(JSONObject q) {
		List<Backend.Card> list = new ArrayList<Backend.Card>();
		JSONArray array = q.getJSONArray("cardList");
		for (int i = 0; array != null && i < array.size(); i++) {
			JSONObject o = array.getJSONObject(i);
			Backend.Card card = new Backend.Card();
			card.cardNo = o.getString("cardNo");
			card.bank = o.getString("bank");
			card.city = o.getString("city");
			card.deposit = o.getString("deposit");
			card.ownerName = o.getString("ownerName");
			card.ownerIdcard = o.getString("ownerIdcard");
			list.add(card);
		}
		return list;
	}

	private JSONObject save(JSONObject q) {
		int ownerId = b.owner(q).id;
		List<Backend.Card> list = cardList(q);
		for (Backend.Card card : list) {
			if (card.cardNo == null || card.cardNo.isEmpty()) {
				return Backend.fail(1, "请填写银行卡号");
			}
			if (card(ownerId, card.cardNo) != null) {
				return Backend.fail(2, "该银行卡已绑定");
			}
		}
		for (Backend.Card card : list) {
			card.ownerId = ownerId;
			b.cards.add(card);
		}
		return Backend.ok("绑定成功", null);
	}

	private JSONObject update(JSONObject q) {
		int ownerId = b.owner(q).id;
		List<Backend.Card> list = cardList(q);
		if (!allKnown(ownerId, list)) {
			return Backend.fail(1, "没有这张银行卡");
		}
		for (Backend.Card card : list) {
			Backend.Card kept = card(ownerId, card.cardNo);
			kept.bank = card.bank;
			kept.city = card.city;
			kept.deposit = card.deposit;
			kept.ownerName = card.ownerName;
			kept.ownerIdcard = card.ownerIdcard;
		}
		return Backend.ok("更新成功", null);
	}

	private boolean allKnown(int ownerId, List<Backend.Card> list) {
		for (Backend.Card card : list) {
			if (card(ownerId, card.cardNo) == null) {
				return false;
			}
		}
		return true;
	}

	private JSONObject delete(JSONObject q) {
		int ownerId = b.owner(q).id;
		List<Backend.Card> list = cardList(q);
		if (!allKnown(ownerId, list)) {
			return Backend.fail(1, "没有这张银行卡");
		}
		for (Backend.Card card : list) {
			b.cards.remove(card(ownerId, card.cardNo));
		}
		return Backend.ok("删除成功", null);
	}

	/** The reviews of the owner's kitchens of one commentType, newest first, a page (pn from 1) at a time. */
	private JSONObject comments(JSONObject q) {
		int ownerId = b.owner(q).id;
		List<Backend.Comment> list = new ArrayList<Backend.Comment>();
		for (Backend.Kitchen kitchen : b.kitchensOf(ownerId)) {
			for (Backend.Comment comment : b.comments) {
				if (comment.kitchenId == kitchen.id && comment.type == q.getIntValue("commentType")) {
					list.add(comment);
				}
			}
		}
		list.sort((x, y) -> Long.compare(y.createTime, x.createTime));
		JSONArray data = new JSONArray();
		int from = (Math.max(q.getIntValue("pn"), 1) - 1) * PAGE;
		for (int i = from; i < list.size() && i < from + PAGE; i++) {
			Backend.Comment comment = list.get(i);
			JSONObject user = new JSONObject();
			user.put("name", comment.userName);
			user.put("image", comment.userImage);
			JSONObject row = new JSONObject();
			row.put("user", user);
			row.put("content", comment.content);
			row.put("createTime", comment.createTime);
			data.add(row);
		}
		return Backend.ok("成功", data);
	}
}
