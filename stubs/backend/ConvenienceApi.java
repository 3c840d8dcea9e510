// Stand-in for the PHP backend's convenience-info (便民信息) controllers: bmcategory, bmcategorytwo, bmcontent,
// bmpricetop, bmcxq, bmtabay, bmpublish, iscompany, bmcontentlist, bmcontentdel.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import backend.Backend.Req;

import static backend.Backend.GSON;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.CatalogueApi.num;
import static backend.CatalogueApi.under;
import static backend.CatalogueApi.where;
import static backend.Store.find;
import static backend.Store.str;

class ConvenienceApi {
	/** The post fields bmpublish takes from the form; each template sends its own subset. */
	static final String[] FIELDS = {"title", "mobile", "price", "address", "area1", "area2", "username", "xiaoqu", "shi",
			"ting", "wei", "mianji", "cengshu", "jiceng", "zhuangxiu", "chaoxiang", "jiegou", "kprice", "gzjinyan"};
	/** The company profile fields a job post carries. */
	static final String[] COMPANY = {"companyname", "companyguimo", "companyxingzhi", "companyhangye", "companyaddress",
			"companycontent", "companystatus"};
	static final Comparator<JsonObject> NEWEST = Comparator.comparingDouble(p -> -num(str(p, "addtime")));
	static final Comparator<JsonObject> VIEWS = Comparator.comparingDouble(p -> num(str(p, "liulan")));

	static void add(Map<String, Function<Req, JsonObject>> m) {
		m.put("bmcategory", r -> ok(where(r.s.bmcategories, "pid", Objects.requireNonNullElse(r.p("pid"), "0"))));
		m.put("bmcategorytwo", ConvenienceApi::groups);
		m.put("bmcontent", ConvenienceApi::content);
		m.put("bmpricetop", ConvenienceApi::prices);
		m.put("bmcxq", ConvenienceApi::detail);
		m.put("bmtabay", ConvenienceApi::others);
		m.put("bmpublish", ConvenienceApi::publish);
		m.put("iscompany", ConvenienceApi::iscompany);
		m.put("bmcontentlist", ConvenienceApi::mine);
		m.put("bmcontentdel", ConvenienceApi::delete);
	}

	/** Each top-level category with its sub-categories as content. */
	static JsonObject groups(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : where(r.s.bmcategories, "pid", "0")) {
			JsonObject g = c.deepCopy();
			g.add("content", GSON.toJsonTree(where(r.s.bmcategories, "pid", str(c, "id"))));
			out.add(g);
		}
		return ok(out);
	}

	/**
	 * Posts in the category cate (or below it), in the area (a post for a whole city shows in its districts),
	 * with a price within "start,end"; most viewed first for view=desc, least for asc, else newest first.
	 */
	static JsonObject content(Req r) {
		Set<String> cats = r.p("cate") == null ? null : under(r.s.bmcategories, "id", "pid", r.p("cate"));
		String[] range = Objects.toString(r.p("price"), "").split(",");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : r.s.bmposts) {
			double price = num(str(p, "price"));
			if (cats != null && !cats.contains(str(p, "categoryid"))
					|| r.p("area") != null && !inArea(r.s, p, r.p("area"))
					|| range.length == 2 && !(price >= num(range[0]) && price <= num(range[1])))
				continue;
			out.add(p);
		}
		out.sort("desc".equals(r.p("view")) ? VIEWS.reversed() : "asc".equals(r.p("view")) ? VIEWS : NEWEST);
		return ok(out);
	}

	/** True when the post's most precise area (area4..area1) lies within the area, or the area within it. */
	static boolean inArea(Store s, JsonObject post, String area) {
		for (String f : new String[] {"area4", "area3", "area2", "area1"}) {
			String a = str(post, f);
			if (a != null && !a.isEmpty())
				return under(s.areas, "area_id", "area_parent_id", area).contains(a)
						|| under(s.areas, "area_id", "area_parent_id", a).contains(area);
		}
		return false;
	}

	/** The price ranges of the category's top-level ancestor. */
	static JsonObject prices(Req r) {
		JsonObject c = find(r.s.bmcategories, "id", r.p("pid"));
		while (c != null && !"0".equals(str(c, "pid")))
			c = find(r.s.bmcategories, "id", str(c, "pid"));
		return ok(c == null ? List.of() : where(r.s.bmprices, "pid", str(c, "id")));
	}

	/** The post, counted as viewed once more. */
	static JsonObject detail(Req r) {
		JsonObject p = find(r.s.bmposts, "id", r.p("id"));
		if (p == null)
			return fail("信息不存在", List.of());
		p.addProperty("liulan", String.valueOf((long) num(str(p, "liulan")) + 1));
		return ok(List.of(p));
	}

	/**
	 * Posts matching the sent categoryid, userid and area2 (other jobs of the company, or in the same city);
	 * with none sent, the posts that have pictures. Most viewed first.
	 */
	static JsonObject others(Req r) {
		boolean filtered = r.p("categoryid") != null || r.p("userid") != null || r.p("area2") != null;
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : r.s.bmposts)
			if (filtered ? same(r, p, "categoryid") && same(r, p, "userid") && same(r, p, "area2") : p.getAsJsonArray("pic").size() > 0)
				out.add(p);
		out.sort(VIEWS.reversed());
		return ok(out);
	}

	static boolean same(Req r, JsonObject p, String field) {
		return r.p(field) == null || r.p(field).equals(str(p, field));
	}

	/** Creates a post of the token's user, or with contentid rewrites one of theirs; pic0..pic4 become its pictures. */
	static JsonObject publish(Req r) {
		JsonObject u = AccountApi.user(r);
		if (u == null)
			return fail("请先登录", "");
		JsonObject cat = find(r.s.bmcategories, "id", r.p("categoryid"));
		if (cat == null || r.p("moban") == null)
			return fail("请选择发布类别", "");
		JsonObject company = find(r.s.companies, "userid", str(u, "id"));
		if ("4".equals(r.p("moban")) && company == null)
			return fail("个人不能发布招聘信息", "");
		JsonObject p;
		if (r.p("contentid") != null) {
			p = find(r.s.bmposts, "id", r.p("contentid"));
			if (p == null || !str(u, "id").equals(str(p, "userid")))
				return fail("信息不存在", "");
		} else {
			p = new JsonObject();
			p.addProperty("id", Store.nextId(r.s.bmposts));
			p.addProperty("userid", str(u, "id"));
			p.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
			p.addProperty("liulan", "0");
			r.s.bmposts.add(p);
		}
		p.addProperty("categoryid", str(cat, "id"));
		p.addProperty("categoryname", str(cat, "name"));
		p.addProperty("status", r.p("moban"));
		for (String f : FIELDS)
			p.addProperty(f, Objects.toString(r.p(f), ""));
		if (r.p("username") == null)
			p.addProperty("username", str(u, "username"));
		JsonArray content = new JsonArray(), pics = new JsonArray();
		content.add(Objects.toString(r.p("content"), ""));
		for (int i = 0; i < 5; i++) {
			String url = r.save("pic" + i);
			if (url != null)
				pics.add(url);
		}
		p.add("content", content);
		p.add("pic", pics);
		for (String f : COMPANY)
			p.addProperty(f, "4".equals(r.p("moban")) ? str(company, f) : "");
		return ok("1");
	}

	/** The token's user's company name, or "" for a person. */
	static JsonObject iscompany(Req r) {
		JsonObject u = AccountApi.user(r);
		if (u == null)
			return fail("请先登录", "");
		JsonObject c = find(r.s.companies, "userid", str(u, "id"));
		return ok(c == null ? "" : str(c, "companyname"));
	}

	/** The token's user's posts, newest first. */
	static JsonObject mine(Req r) {
		JsonObject u = AccountApi.user(r);
		if (u == null)
			return fail("请先登录", List.of());
		List<JsonObject> list = where(r.s.bmposts, "userid", str(u, "id"));
		list.sort(NEWEST);
		return ok(list);
	}

	static JsonObject delete(Req r) {
		JsonObject u = AccountApi.user(r);
		if (u == null)
			return fail("请先登录", "");
		JsonObject p = find(r.s.bmposts, "id", r.p("contentid"));
		if (p == null || !str(u, "id").equals(str(p, "userid")))
			return fail("信息不存在", "");
		r.s.bmposts.remove(p);
		return ok("1");
	}
}
