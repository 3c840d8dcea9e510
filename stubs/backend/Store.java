// Stand-in for the PHP backend's database: everything in memory, loaded from seed.json (one array or
// object per kind), plus tokens, SMS codes and uploaded files made at run time.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Store {
	static final Random RANDOM = new Random();

	/** UserInfo fields, with the password in userpwd. */
	public List<JsonObject> users;
	/** ctel values by config name: tel, gouwuid, integral. */
	public JsonObject config;
	/** CityBean fields: province → city → district by area_parent_id ("0" = province), area_deep 1..3. */
	public List<JsonObject> areas;
	/** HomeFragmentBean fields; pid "0" = top level. */
	public List<JsonObject> categories;
	/** AllShopBean fields (city, area = area ids), plus tag (welfare digits 1..4) and youhui ("1" = discounts). */
	public List<JsonObject> shops;
	/** ShopBean fields without the shop's address and coordinates, which come from shop_id. */
	public List<JsonObject> products;
	/** One AddBean per part; an entry lists product ids in products, or (lei "1") holds content [{link}]. */
	public List<JsonObject> ads;
	/** EvaluateBean fields plus productid; evaluate appends here. */
	public List<JsonObject> evaluates;
	/** Convenience categories: id, name, pic, pid ("0" = top level), moban (posting template, "0" = none), brankid. */
	public List<JsonObject> bmcategories;
	/** Convenience posts: BMBean fields. */
	public List<JsonObject> bmposts;
	/** Price ranges (startprice, endprice) of a top-level convenience category (pid). */
	public List<JsonObject> bmprices;
	/** Company profiles of company users: userid and the BMBean company* fields. */
	public List<JsonObject> companies;
	/** OrderInfo fields, plus refundprice and opinion while a refund is asked. */
	public List<JsonObject> orders;
	/** AddressInfo fields; mark "1" on one address per user. */
	public List<JsonObject> addresses;
	/** The codes chit.user hands out, once each: chitid (the code), name, price, period, shopid, shopname. */
	public List<JsonObject> chits;
	/** Claimed vouchers: VoucherInfo fields, status "1" once an order used it. */
	public List<JsonObject> vouchers;
	/** Favourites: userid, status (1 shop, 2 product), itemid, addtime. */
	public List<JsonObject> collects;
	/** Points ledger: TotalRecord fields. */
	public List<JsonObject> points;
	/** The items shopping products are sold in: GouWuBean fields plus productid. */
	public List<JsonObject> shopping;
	/** Points mall goods: ShopBean fields, with price and xprice in points. */
	public List<JsonObject> pointgoods;
	/** Feedback texts: id, yijian, addtime. */
	public List<JsonObject> feedbacks;

	/** token → user */
	final transient Map<String, JsonObject> tokens = new HashMap<>();
	/** mobile → the last SMS code sent to it */
	final transient Map<String, String> codes = new HashMap<>();
	/** name under /files/ → content */
	final transient Map<String, byte[]> files = new HashMap<>();

	static Store load() {
		try (Reader in = new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), UTF_8)) {
			Store s = Backend.GSON.fromJson(in, Store.class);
			// a time written "+3600" or "-7200" in the seed is that many seconds from now, so that
			// the flash sales count down as a person expects
			long now = System.currentTimeMillis() / 1000;
			List<JsonObject> timed = new ArrayList<>(s.products);
			s.ads.forEach(ad -> ad.getAsJsonArray("content").forEach(c -> timed.add(c.getAsJsonObject())));
			for (JsonObject o : timed)
				for (String f : new String[] {"starttime", "sendtime"})
					if (o.has(f) && str(o, f).matches("[+-]\\d+"))
						o.addProperty(f, String.valueOf(now + Long.parseLong(str(o, f))));
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The last SMS code sent to this phone, or null. */
	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	/** Makes a random 6-digit code for the phone and "sends" it to the log. */
	String sendCode(String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("SMS code for " + mobile + ": " + code);
		return code;
	}

	/** True when code is the one sent to mobile; a matching code is used up. */
	boolean takeCode(String mobile, String code) {
		if (code == null || !code.equals(codes.get(mobile)))
			return false;
		codes.remove(mobile);
		return true;
	}

	String save(byte[] data, String ext) {
		String name = "f" + (files.size() + 1) + ext;
		files.put(name, data);
		return name;
	}

	/** The first record whose field equals value, or null. */
	static JsonObject find(List<JsonObject> list, String field, String value) {
		for (JsonObject o : list)
			if (value != null && value.equals(str(o, field)))
				return o;
		return null;
	}

	static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** One more than the highest numeric id in the list. */
	static String nextId(List<JsonObject> list) {
		long max = 0;
		for (JsonObject o : list)
			max = Math.max(max, Long.parseLong(str(o, "id")));
		return String.valueOf(max + 1);
	}
}
