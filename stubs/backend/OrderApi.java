// Stand-in for the PHP backend's order controllers: shoppinglist, indent, indentok, indentlist,
// indentcel, receipt, refund, userrefundok, refunddel, evaluate, and product.list's points mall
// (jifen=1) form.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import backend.Backend.Req;

import static backend.AccountApi.user;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.reply;
import static backend.Store.find;
import static backend.Store.str;
import static backend.UserApi.mine;
import static backend.UserApi.money;
import static backend.UserApi.no;
import static backend.UserApi.now;

class OrderApi {
	/** Adds the order controllers; product.list wraps the catalogue's one, so this runs after it. */
	static void add(Map<String, Function<Req, JsonObject>> m) {
		m.put("shoppinglist", OrderApi::shopping);
		m.put("indent", OrderApi::indent);
		m.put("indentok", OrderApi::pay);
		m.put("indentlist", OrderApi::list);
		m.put("indentcel", OrderApi::delete);
		m.put("receipt", OrderApi::receipt);
		m.put("refund", OrderApi::refund);
		m.put("userrefundok", OrderApi::refunded);
		m.put("refunddel", OrderApi::cancelRefund);
		m.put("evaluate", OrderApi::evaluate);
		Function<Req, JsonObject> catalogue = m.getOrDefault("product.list", r -> fail("未知接口: product.list", List.of()));
		m.put("product.list", r -> products(r, catalogue));
	}

	/** jifen=1 lists the points mall; a points good by productid; else the catalogue. */
	static JsonObject products(Req r, Function<Req, JsonObject> catalogue) {
		if (r.p("jifen") != null)
			return ok(r.s.pointgoods);
		JsonObject g = find(r.s.pointgoods, "id", r.p("productid"));
		return g != null ? ok(List.of(g)) : catalogue.apply(r);
	}

	/** The user's order with the request's indenthao, or null. */
	static JsonObject order(Req r, JsonObject u) {
		return find(mine(r.s.orders, "userid", u), "indenthao", r.p("indenthao"));
	}

	/** The items a shopping product is sold in. */
	static JsonObject shopping(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : r.s.shopping)
			if (Objects.equals(r.p("productid"), str(g, "productid")))
				out.add(g);
		return ok(out);
	}

	static JsonObject indent(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", List.of());
		return r.p("point") != null ? pointOrder(r, u) : order(r, u, find(r.s.products, "id", r.p("productid")));
	}

	/** A failed order as SubmitOrderActivity shows it: "提交失败" + message. */
	static JsonObject refuse(String message) {
		return reply("10000", message, List.of());
	}

	/**
	 * An unpaid order of num × the product (or of the shopping items, sent to the chosen address),
	 * less the voucher; the balance used is taken from the user now, the rest is paid by indentok.
	 */
	static JsonObject order(Req r, JsonObject u, JsonObject p) {
		if (p == null)
			return refuse("商品不存在");
		int num = Integer.parseInt(Objects.toString(r.p("num"), "1"));
		String[] ids = {}, nums = {};
		StringBuilder items = new StringBuilder();
		JsonObject addr = find(mine(r.s.addresses, "user_id", u), "mark", "1");
		if (r.p("shoppingid") != null) {
			ids = r.p("shoppingid").split(",");
			nums = Objects.toString(r.p("shoppingnum"), "").split(",");
			if (ids.length != nums.length)
				return refuse("商品数量有误");
			num = 0;
			for (int i = 0; i < ids.length; i++) {
				JsonObject g = find(r.s.shopping, "id", ids[i]);
				int n = Integer.parseInt(nums[i]);
				if (g == null || !str(p, "id").equals(str(g, "productid")) || n < 1 || n > Integer.parseInt(str(g, "jian")))
					return refuse("商品库存不足");
				num += n;
				items.append(str(g, "gtaoname")).append('×').append(n).append(' ');
			}
			addr = find(mine(r.s.addresses, "user_id", u), "id", r.p("ddressid"));
			if (addr == null)
				return refuse("请选择收货地址");
		}
		if (num < 1 || num > 999)
			return refuse("数量有误");
		BigDecimal total = money(str(p, "xprice")).multiply(BigDecimal.valueOf(num));
		BigDecimal use = money(Objects.toString(r.p("price"), "0")), off = BigDecimal.ZERO.setScale(2);
		BigDecimal balance = money(str(u, "userbalance"));
		JsonObject v = null;
		if (r.p("chituserid") != null) {
			v = find(mine(r.s.vouchers, "userid", u), "chitid", r.p("chituserid"));
			if (v == null || "1".equals(str(v, "status")) || !str(p, "shop_id").equals(str(v, "shopid"))
					|| Long.parseLong(str(v, "addtime")) + Long.parseLong(str(v, "period")) * 86400 < Long.parseLong(now()))
				return refuse("优惠券不可用");
			off = total.min(money(str(v, "price")));
		}
		if (use.signum() < 0 || use.compareTo(balance) > 0)
			return refuse("余额不足");
		if (use.compareTo(total.subtract(off)) > 0)
			return refuse("使用余额不能大于应付金额");
		for (int i = 0; i < ids.length; i++) {
			JsonObject g = find(r.s.shopping, "id", ids[i]);
			g.addProperty("jian", String.valueOf(Integer.parseInt(str(g, "jian")) - Integer.parseInt(nums[i])));
		}
		if (v != null)
			v.addProperty("status", "1");
		u.addProperty("userbalance", balance.subtract(use).toPlainString());
		JsonObject o = newOrder(r, u, p, num, addr);
		o.addProperty("price", total.toPlainString());
		o.addProperty("yprice", use.toPlainString());
		o.addProperty("jprice", off.toPlainString());
		o.addProperty("xprice", total.subtract(off).subtract(use).toPlainString());
		o.addProperty("chituseruid", v == null ? "" : str(v, "chitid"));
		o.addProperty("miaoshu", items.toString().trim());
		r.s.orders.add(o);
		return ok(List.of(o));
	}

	/**
	 * A points-mall order: num × the good's xprice in points, taken from the user's points now and
	 * sent to the default address ([] when the user has none, which the screen reports as such).
	 */
	static JsonObject pointOrder(Req r, JsonObject u) {
		JsonObject p = find(r.s.pointgoods, "id", r.p("productid"));
		if (p == null)
			return fail("商品不存在", List.of());
		int num = Integer.parseInt(Objects.toString(r.p("num"), "1"));
		BigDecimal cost = new BigDecimal(str(p, "xprice")).multiply(BigDecimal.valueOf(num));
		BigDecimal have = new BigDecimal(str(u, "userpoint"));
		if (num < 1 || have.compareTo(cost) < 0)
			return fail("积分不足", List.of());
		JsonObject addr = find(mine(r.s.addresses, "user_id", u), "mark", "1");
		if (addr == null)
			return ok(List.of());
		u.addProperty("userpoint", have.subtract(cost).stripTrailingZeros().toPlainString());
		JsonObject rec = new JsonObject();
		rec.addProperty("id", Store.nextId(r.s.points));
		rec.addProperty("userid", str(u, "id"));
		rec.addProperty("pointfrom", "兑换");
		rec.addProperty("title", "兑换" + str(p, "name"));
		rec.addProperty("userpoint", cost.stripTrailingZeros().toPlainString());
		rec.addProperty("addtime", now());
		rec.addProperty("status", "2");
		r.s.points.add(rec);
		JsonObject o = newOrder(r, u, p, num, addr);
		for (String f : new String[] {"price", "yprice", "jprice", "xprice"})
			o.addProperty(f, "0.00");
		o.addProperty("jfen", rec.get("userpoint").getAsString());
		r.s.orders.add(o);
		return ok(List.of(o));
	}

	/** An unpaid order of the product with the recipient's fields (empty when addr is null). */
	static JsonObject newOrder(Req r, JsonObject u, JsonObject p, int num, JsonObject addr) {
		JsonObject o = new JsonObject();
		String id = Store.nextId(r.s.orders), now = now();
		JsonObject shop = find(r.s.shops, "id", str(p, "shop_id"));
		StringBuilder pics = new StringBuilder();
		if (p.has("pic"))
			for (JsonElement e : p.getAsJsonArray("pic"))
				pics.append(pics.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("pic").getAsString());
		o.addProperty("id", id);
		o.addProperty("indenthao", now + String.format("%04d", Long.parseLong(id)));
		o.addProperty("userid", str(u, "id"));
		o.addProperty("productid", str(p, "id"));
		o.addProperty("productname", str(p, "name"));
		o.addProperty("productpic", pics.toString());
		o.addProperty("shopid", str(p, "shop_id"));
		o.addProperty("shopname", shop == null ? "" : str(shop, "shopname"));
		o.addProperty("num", String.valueOf(num));
		o.addProperty("sname", addr == null ? "" : str(addr, "deliveryname"));
		o.addProperty("sphone", addr == null ? "" : str(addr, "deliveryphone"));
		o.addProperty("dizhi", addr == null ? "" : str(addr, "position") + str(addr, "address"));
		o.addProperty("youbian", addr == null ? "" : str(addr, "postcode"));
		o.addProperty("stauts", "0");
		o.addProperty("queren", "0");
		o.addProperty("dd", "0");
		o.addProperty("addtime", now);
		return o;
	}

	/**
	 * The payment of an unpaid order: one the balance, voucher or points paid in full becomes paid
	 * (z "1"); otherwise the Alipay order string for the rest (z "0").
	 */
	static JsonObject pay(Req r) {
		JsonObject u = user(r);
		JsonObject o = u == null ? null : order(r, u);
		if (o == null)
			return fail(u == null ? "请先登录" : "订单不存在", List.of());
		if (!"0".equals(str(o, "stauts")))
			return fail("订单已支付", List.of());
		JsonObject a = new JsonObject();
		boolean paid = money(str(o, "xprice")).signum() == 0;
		if (paid)
			o.addProperty("stauts", "1");
		a.addProperty("z", paid ? "1" : "0");
		a.addProperty("payInfo", paid ? "" : "partner=\"hwy\"&out_trade_no=\"" + str(o, "indenthao") + "\"&subject=\""
				+ str(o, "productname") + "\"&total_fee=\"" + str(o, "xprice") + "\"");
		return ok(List.of(a));
	}

	/** The user's orders, newest first, of one stauts when given. */
	static JsonObject list(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", List.of());
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : mine(r.s.orders, "userid", u))
			if (r.p("stauts") == null || r.p("stauts").equals(str(o, "stauts")))
				out.add(o);
		return ok(out);
	}

	/** Deletes an unpaid (giving back its balance and voucher), received or refunded order. */
	static JsonObject delete(Req r) {
		JsonObject u = user(r);
		JsonObject o = u == null ? null : order(r, u);
		if (o == null)
			return fail(u == null ? "请先登录" : "订单不存在", List.of());
		String s = str(o, "stauts");
		if ("0".equals(s)) {
			u.addProperty("userbalance", money(str(u, "userbalance")).add(money(str(o, "yprice"))).toPlainString());
			JsonObject v = find(mine(r.s.vouchers, "userid", u), "chitid", str(o, "chituseruid"));
			if (v != null)
				v.addProperty("status", "0");
		} else if (!"3".equals(s) && !("1".equals(s) && "2".equals(str(o, "queren"))))
			return fail("订单处理中，不能删除", List.of());
		r.s.orders.remove(o);
		return ok(List.of());
	}

	static JsonObject receipt(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		JsonObject o = order(r, u);
		if (o == null || !"1".equals(str(o, "stauts")) || !"1".equals(str(o, "queren")))
			return no("订单不存在或未发货");
		o.addProperty("queren", "2");
		return ok("1");
	}

	static JsonObject refund(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		JsonObject o = order(r, u);
		if (o == null || !"1".equals(str(o, "stauts")))
			return no("该订单不能退款");
		BigDecimal amount = money(Objects.toString(r.p("price"), "0"));
		if (amount.signum() <= 0 || amount.compareTo(money(str(o, "price"))) > 0)
			return no("退款金额至少要大于0且小于等于" + str(o, "price"));
		o.addProperty("stauts", "2");
		o.addProperty("refundprice", amount.toPlainString());
		o.addProperty("opinion", Objects.toString(r.p("opinion"), ""));
		return ok("1");
	}

	/** The user confirms the refund: the order is refunded and the amount goes to the balance. */
	static JsonObject refunded(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		JsonObject o = order(r, u);
		if (o == null || !"2".equals(str(o, "stauts")))
			return no("该订单不在退款中");
		o.addProperty("stauts", "3");
		u.addProperty("userbalance", money(str(u, "userbalance")).add(money(str(o, "refundprice"))).toPlainString());
		return ok("1");
	}

	/** refunddel: the refund is withdrawn. Here "0" is success and "1" failure. */
	static JsonObject cancelRefund(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		JsonObject o = order(r, u);
		if (o == null || !"2".equals(str(o, "stauts")))
			return reply("10000", "该订单不在退款中", "1");
		o.addProperty("stauts", "1");
		o.remove("refundprice");
		o.remove("opinion");
		return ok("0");
	}

	/** A review of a received order's product, with up to five pictures (pic0..pic4). */
	static JsonObject evaluate(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		JsonObject o = order(r, u);
		if (o == null || !"1".equals(str(o, "stauts")) || !"2".equals(str(o, "queren")) || !"0".equals(str(o, "dd")))
			return no("该订单不能评价");
		String star = r.p("pingfen");
		if (star == null || !star.matches("[1-5]") || r.p("content") == null)
			return no("请评分并填写评价内容");
		JsonObject e = new JsonObject();
		// Reviews are never deleted, so the count gives a new id.
		e.addProperty("evaluateid", String.valueOf(r.s.evaluates.size() + 1));
		for (String f : new String[] {"productid", "productname", "shopid", "shopname"})
			e.addProperty(f, str(o, f));
		e.addProperty("userid", str(u, "id"));
		boolean anonymous = "0".equals(r.p("status"));
		String name = str(u, "username") == null || str(u, "username").isEmpty() ? str(u, "nickname") : str(u, "username");
		e.addProperty("username", anonymous ? "匿名用户" : name);
		e.addProperty("status", anonymous ? "0" : "1");
		e.addProperty("pingfen", star);
		e.addProperty("content", r.p("content"));
		e.addProperty("addtime", now());
		for (int i = 1; i <= 5; i++)
			e.addProperty("pic" + i, Objects.toString(r.save("pic" + (i - 1)), "0"));
		r.s.evaluates.add(e);
		o.addProperty("dd", "1");
		rate(r.s.products, str(o, "productid"), "productid", r.s.evaluates);
		rate(r.s.shops, str(o, "shopid"), "shopid", r.s.evaluates);
		return ok("1");
	}

	/** Sets the record's evaluate_num and evaluate_star (mean pingfen) from the reviews naming it. */
	static void rate(List<JsonObject> list, String id, String field, List<JsonObject> reviews) {
		JsonObject t = find(list, "id", id);
		int n = 0;
		double sum = 0;
		for (JsonObject e : reviews)
			if (id != null && id.equals(str(e, field))) {
				n++;
				sum += Double.parseDouble(str(e, "pingfen"));
			}
		if (t == null || n == 0)
			return;
		t.addProperty("evaluate_num", String.valueOf(n));
		t.addProperty("evaluate_star", String.format("%.1f", sum / n));
	}
}
