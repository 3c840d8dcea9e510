// Stand-in for the PHP backend's catalogue controllers: getcategory, mt.area, adlist, likelist, shop.list,
// nearby.shops, product.list, tuijian, search, evaluatelist.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import backend.Backend.Req;

import static backend.Backend.GSON;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.find;
import static backend.Store.str;

class CatalogueApi {
	static void add(Map<String, Function<Req, JsonObject>> m) {
		m.put("getcategory", r -> ok(where(r.s.categories, "pid", Objects.requireNonNullElse(r.p("category_id"), "0"))));
		m.put("mt.area", CatalogueApi::area);
		m.put("adlist", CatalogueApi::adlist);
		m.put("likelist", r -> ok(shops(r.s, select(r, r.s.shops, "categoryid", "diqu", "capita", 1000))));
		m.put("shop.list", r -> ok(shops(r.s, r.p("shopid") != null ? where(r.s.shops, "id", r.p("shopid"))
				: select(r, r.s.shops, "category", "area", "capita", 1000))));
		m.put("nearby.shops", r -> ok(shops(r.s, select(r, r.s.shops, null, null, "capita", 1))));
		// jifen=1 (points mall) goes to the handler the order side adds for product.list.
		m.merge("product.list", CatalogueApi::productList,
				(other, mine) -> r -> r.p("jifen") != null ? other.apply(r) : mine.apply(r));
		m.put("tuijian", r -> ok(products(r.s, select(r, r.s.products, "categoryid", null, "renjun", 1000))));
		m.put("search", CatalogueApi::search);
		m.put("evaluatelist", r -> {
			List<JsonObject> list = where(r.s.evaluates, "productid", r.p("productid"));
			list.sort(Comparator.comparingDouble(e -> -num(str(e, "addtime"))));
			return ok(list);
		});
	}

	/** bm=1: the provinces, or with id the one area; area_id: its children; nothing: all cities. */
	static JsonObject area(Req r) {
		if (r.p("bm") != null)
			return ok(r.p("id") != null ? where(r.s.areas, "area_id", r.p("id")) : where(r.s.areas, "area_parent_id", "0"));
		if (r.p("area_id") != null)
			return ok(where(r.s.areas, "area_parent_id", r.p("area_id")));
		return ok(where(r.s.areas, "area_deep", "2"));
	}

	/** The part's ad, each entry's product ids replaced by the products, with the server time. */
	static JsonObject adlist(Req r) {
		JsonObject ad = find(r.s.ads, "part", r.p("part"));
		if (ad == null)
			return fail("没有该广告位", new JsonObject());
		ad = ad.deepCopy();
		for (JsonElement e : ad.getAsJsonArray("content")) {
			JsonObject c = e.getAsJsonObject();
			c.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
			if (c.has("products"))
				c.add("content", GSON.toJsonTree(products(r.s, c.remove("products").getAsJsonArray().asList().stream()
						.map(id -> find(r.s.products, "id", id.getAsString())).toList())));
		}
		return ok(ad);
	}

	static JsonObject productList(Req r) {
		if (r.p("productid") != null)
			return ok(products(r.s, where(r.s.products, "id", r.p("productid"))));
		if (r.p("shopid") != null)
			return ok(products(r.s, where(r.s.products, "shop_id", r.p("shopid"))));
		// when=front: the deals still running (ending in the future); when=queen: the ended ones.
		if (r.p("when") != null) {
			long now = System.currentTimeMillis() / 1000;
			return ok(products(r.s, r.s.products.stream().filter(p -> num(str(p, "sendtime")) > now == "front".equals(r.p("when"))).toList()));
		}
		return ok(products(r.s, select(r, r.s.products, "categoryid", "areaid", "renjun", 1000)));
	}

	/** Shops (with their products) whose name, introduction, category, address or a product name holds the keyword. */
	static JsonObject search(Req r) {
		String kw = Objects.toString(r.p("search"), "");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject v : shops(r.s, select(r, r.s.shops, "categoryid", "areaid", "capita", 1000))) {
			StringBuilder text = new StringBuilder();
			for (String f : new String[] {"shopname", "introduction", "categoryname", "address"})
				text.append(str(v, f)).append('\n');
			for (JsonElement p : v.getAsJsonArray("product"))
				text.append(str(p.getAsJsonObject(), "name")).append('\n');
			if (text.toString().contains(kw))
				out.add(v);
		}
		return ok(out);
	}

	/**
	 * The shops, or products (each with its shop), that pass the request's filters: category (with its
	 * sub-categories), area (a city or district), youhui=true, tag (each digit a welfare tag), distance from
	 * longitude/latitude (metres per unit, when sent without "km"); in the order asked: evaluate = best rated
	 * first, capita = cheapest per head (capitaField) first, else nearest first when located.
	 */
	static List<JsonObject> select(Req r, List<JsonObject> items, String catParam, String areaParam, String capitaField, double unit) {
		Set<String> cats = catParam == null || r.p(catParam) == null ? null : under(r.s.categories, "id", "pid", r.p(catParam));
		Set<String> areas = areaParam == null || r.p(areaParam) == null ? null : under(r.s.areas, "area_id", "area_parent_id", r.p(areaParam));
		double lng = num(r.p("longitude")), lat = num(r.p("latitude")), max = radius(r.p("distance"), unit);
		boolean located = !Double.isNaN(lng) && !Double.isNaN(lat);
		Map<JsonObject, Double> dist = new HashMap<>();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : items) {
			JsonObject shop = o.has("shop_id") ? find(r.s.shops, "id", str(o, "shop_id")) : o;
			String tags = Objects.toString(str(shop, "tag"), "");
			if (cats != null && !cats.contains(str(o, "category_id")) && !cats.contains(str(o, "category2"))
					|| areas != null && !areas.contains(str(shop, "area")) && !areas.contains(str(shop, "city"))
					|| "true".equals(r.p("youhui")) && !"1".equals(str(shop, "youhui"))
					|| r.p("tag") != null && !r.p("tag").chars().allMatch(c -> tags.indexOf(c) >= 0))
				continue;
			if (located) {
				double d = metres(lat, lng, num(str(shop, "latitude")), num(str(shop, "longitude")));
				if (d > max)
					continue;
				dist.put(o, d);
			}
			out.add(o);
		}
		if (r.p("evaluate") != null)
			out.sort(Comparator.comparingDouble(o -> -num(str(o, "evaluate_star"))));
		else if (r.p("capita") != null)
			out.sort(Comparator.comparingDouble(o -> num(str(o, capitaField))));
		else if (located)
			out.sort(Comparator.comparingDouble(dist::get));
		return out;
	}

	/** The shops as AllShopBean/SearchBean: each with its products. */
	static List<JsonObject> shops(Store s, List<JsonObject> shops) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject shop : shops) {
			JsonObject v = shop.deepCopy();
			v.add("product", GSON.toJsonTree(products(s, where(s.products, "shop_id", str(shop, "id")))));
			out.add(v);
		}
		return out;
	}

	/** The products as ShopBean: each with its shop's address and coordinates. */
	static List<JsonObject> products(Store s, List<JsonObject> products) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : products) {
			JsonObject v = p.deepCopy(), shop = find(s.shops, "id", str(p, "shop_id"));
			for (String f : new String[] {"address", "latitude", "longitude"})
				v.addProperty(f, shop == null ? "" : str(shop, f));
			out.add(v);
		}
		return out;
	}

	/** The records whose field equals value, in store order. */
	static List<JsonObject> where(List<JsonObject> list, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list)
			if (value != null && value.equals(str(o, field)))
				out.add(o);
		return out;
	}

	/** id and the ids of all records below it in the tree. */
	static Set<String> under(List<JsonObject> tree, String idField, String parentField, String id) {
		Set<String> ids = new HashSet<>(List.of(id));
		for (int n = 0; n != ids.size(); ) {
			n = ids.size();
			for (JsonObject o : tree)
				if (ids.contains(str(o, parentField)))
					ids.add(str(o, idField));
		}
		return ids;
	}

	/** The number, or NaN when missing or not a number. */
	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** A distance in metres: "3km", or a bare number of units; NaN (no limit) when not sent. */
	static double radius(String d, double unit) {
		return d == null ? Double.NaN : d.endsWith("km") ? num(d.substring(0, d.length() - 2)) * 1000 : num(d) * unit;
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		return Math.hypot(x, Math.toRadians(lat2 - lat1)) * 6371229;
	}
}
