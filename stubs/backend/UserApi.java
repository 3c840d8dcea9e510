// Stand-in for the PHP backend's user controllers: usercontent, headedit, nicknameedit, get.userbalance,
// get.userjingyan, pointslist, ctel, feedback, collect, collectlist, show/add/update/delete.address,
// chit.userlist, chit.user.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import backend.Backend.Req;

import static backend.AccountApi.user;
import static backend.AccountApi.view;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.reply;
import static backend.Store.find;
import static backend.Store.str;

class UserApi {
	/** Growth value each level (dengji 0..6) starts at. */
	static final int[] LEVELS = {0, 100, 500, 1000, 2000, 5000, 10000};
	static final String[] ADDRESS = {"deliveryname", "deliveryphone", "position", "address", "postcode"};

	static void add(Map<String, Function<Req, JsonObject>> m) {
		m.put("usercontent", UserApi::content);
		m.put("headedit", UserApi::head);
		m.put("nicknameedit", UserApi::nickname);
		m.put("get.userbalance", UserApi::balance);
		m.put("get.userjingyan", UserApi::level);
		m.put("pointslist", UserApi::points);
		m.put("ctel", UserApi::config);
		m.put("feedback", UserApi::feedback);
		m.put("collect", UserApi::collect);
		m.put("collectlist", UserApi::collects);
		m.put("show.address", UserApi::addresses);
		m.put("add.address", r -> saveAddress(r, false));
		m.put("update.address", r -> saveAddress(r, true));
		m.put("delete.address", UserApi::deleteAddress);
		m.put("chit.userlist", UserApi::vouchers);
		m.put("chit.user", UserApi::claim);
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** The records of list whose field holds the user's id, newest (last added) first. */
	static List<JsonObject> mine(List<JsonObject> list, String field, JsonObject u) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list)
			if (str(u, "id").equals(str(o, field)))
				out.add(0, o);
		return out;
	}

	static BigDecimal money(String s) {
		return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
	}

	/** A refusal the screens show: code 10000 with their failure value. */
	static JsonObject no(String message) {
		return reply("10000", message, "0");
	}

	/** The field of the user named by status (userpic): the avatar URL. */
	static JsonObject content(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		return ok(Objects.toString(str(view(u), Objects.toString(r.p("status"), "userpic")), ""));
	}

	static JsonObject head(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		String url = r.save("pic");
		if (url == null)
			return no("请选择头像");
		u.addProperty("userpic", url);
		return ok("1");
	}

	/** The screens show this name as username; nickname stays the chat account. */
	static JsonObject nickname(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		if (r.p("nickname") == null)
			return no("昵称不能为空");
		u.addProperty("username", r.p("nickname"));
		return ok("1");
	}

	static JsonObject balance(Req r) {
		JsonObject u = user(r);
		return u == null ? fail("请先登录", "") : ok(money(str(u, "userbalance")).toPlainString());
	}

	/** Growth value = yuan spent on the user's paid orders; the level follows from LEVELS. */
	static JsonObject level(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", AccountApi.NONE);
		BigDecimal spent = BigDecimal.ZERO;
		for (JsonObject o : mine(r.s.orders, "userid", u))
			if ("1".equals(str(o, "stauts")))
				spent = spent.add(new BigDecimal(str(o, "price")));
		int g = spent.intValue(), d = 0;
		while (d < LEVELS.length - 1 && g >= LEVELS[d + 1])
			d++;
		int next = LEVELS[Math.min(d + 1, LEVELS.length - 1)];
		JsonObject o = new JsonObject();
		o.addProperty("dengji", String.valueOf(d));
		o.addProperty("jingyan", String.valueOf(g));
		o.addProperty("xjin", String.valueOf(next));
		o.addProperty("juli", String.valueOf(Math.max(0, next - g)));
		return ok(o);
	}

	static JsonObject points(Req r) {
		JsonObject u = user(r);
		return u == null ? fail("请先登录", List.of()) : ok(mine(r.s.points, "userid", u));
	}

	static JsonObject config(Req r) {
		JsonElement v = r.p("config") == null ? null : r.s.config.get(r.p("config"));
		return v == null ? fail("未知配置: " + r.p("config"), List.of()) : ok(v);
	}

	static JsonObject feedback(Req r) {
		if (r.p("yijian") == null)
			return no("内容不能为空");
		JsonObject f = new JsonObject();
		f.addProperty("id", Store.nextId(r.s.feedbacks));
		f.addProperty("yijian", r.p("yijian"));
		f.addProperty("addtime", now());
		r.s.feedbacks.add(f);
		return ok("1");
	}

	/** Adds the product to the user's favourites: "1" added, "2" already there, "0" no such product. */
	static JsonObject collect(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		String id = r.p("productid");
		if (find(r.s.products, "id", id) == null)
			return no("商品不存在");
		for (JsonObject c : mine(r.s.collects, "userid", u))
			if ("2".equals(str(c, "status")) && id.equals(str(c, "itemid")))
				return reply("10000", "您已收藏过该商品", "2");
		JsonObject c = new JsonObject();
		c.addProperty("id", Store.nextId(r.s.collects));
		c.addProperty("userid", str(u, "id"));
		c.addProperty("status", "2");
		c.addProperty("itemid", id);
		c.addProperty("addtime", now());
		r.s.collects.add(c);
		return reply("10000", "收藏成功", "1");
	}

	/** The user's favourite shops (status 1) or products (status 2, each with its shop's address and coordinates). */
	static JsonObject collects(Req r) {
		JsonObject u = user(r);
		String status = r.p("status");
		List<JsonObject> from = "1".equals(status) ? r.s.shops : "2".equals(status) ? r.s.products : null;
		if (u == null || from == null)
			return fail(u == null ? "请先登录" : "status 应为 1 或 2", List.of());
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : mine(r.s.collects, "userid", u)) {
			JsonObject o = status.equals(str(c, "status")) ? find(from, "id", str(c, "itemid")) : null;
			if (o != null)
				out.add(o);
		}
		return ok("2".equals(status) ? CatalogueApi.products(r.s, out) : out);
	}

	static JsonObject addresses(Req r) {
		JsonObject u = user(r);
		return u == null ? fail("请先登录", List.of()) : ok(mine(r.s.addresses, "user_id", u));
	}

	/** Makes def (or the present default, or else the first) the user's one default address. */
	static void mark(List<JsonObject> own, JsonObject def) {
		if (def == null)
			def = find(own, "mark", "1");
		if (def == null && !own.isEmpty())
			def = own.get(0);
		for (JsonObject o : own)
			o.addProperty("mark", o == def ? "1" : "0");
	}

	static JsonObject saveAddress(Req r, boolean update) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		for (String f : ADDRESS)
			if (r.p(f) == null && !f.equals("postcode"))
				return fail("请填写完整的收货地址", "");
		List<JsonObject> own = mine(r.s.addresses, "user_id", u);
		JsonObject a = update ? find(own, "id", r.p("address_id")) : new JsonObject();
		if (a == null)
			return fail("地址不存在", "");
		if (!update) {
			a.addProperty("id", Store.nextId(r.s.addresses));
			a.addProperty("user_id", str(u, "id"));
			a.addProperty("createtime", now());
			r.s.addresses.add(a);
			own.add(a);
		}
		for (String f : ADDRESS)
			a.addProperty(f, Objects.toString(r.p(f), ""));
		mark(own, "1".equals(r.p("default")) ? a : null);
		return ok("1");
	}

	static JsonObject deleteAddress(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		List<JsonObject> own = mine(r.s.addresses, "user_id", u);
		JsonObject a = find(own, "id", r.p("address_id"));
		if (a == null)
			return fail("地址不存在", "");
		r.s.addresses.remove(a);
		own.remove(a);
		mark(own, null);
		return ok("1");
	}

	/** The user's vouchers not yet used, valid and expired alike (the screens tell them apart). */
	static JsonObject vouchers(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", List.of());
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject v : mine(r.s.vouchers, "userid", u))
			if (!"1".equals(str(v, "status")))
				out.add(v);
		return ok(out);
	}

	/** Gives the user the voucher of this code; each code can be claimed once. */
	static JsonObject claim(Req r) {
		JsonObject u = user(r);
		if (u == null)
			return fail("请先登录", "");
		JsonObject c = find(r.s.chits, "chitid", r.p("chitid"));
		if (c == null || find(r.s.vouchers, "chitid", r.p("chitid")) != null)
			return no("优惠券码错误或已被领取");
		JsonObject v = c.deepCopy();
		v.addProperty("id", Store.nextId(r.s.vouchers));
		v.addProperty("userid", str(u, "id"));
		v.addProperty("addtime", now());
		v.addProperty("status", "0");
		r.s.vouchers.add(v);
		return ok("1");
	}
}
